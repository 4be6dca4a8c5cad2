/*
 * ORMLite entity for the user_exchange_card table, one row per card, keyed by the string card_id.
 * It is also Serializable, so a card can go into an Intent or Bundle. The user_phone column lets
 * cards of several phones share the table.
 */
package cn.obnorel.base.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "user_exchange_card")
public class UserCard implements Serializable {

	/**
	 * Fixed stream id; changing it makes earlier serialized cards fail to deserialize.
	 */
	private static final long serialVersionUID = -5277694764747772017L;

	/**
	 * Column-name constants shared with query code. FILE_PROVIDER and FILE_TITLE reuse names that
	 * ExchangeCard also uses for its fields, though this class does not reference ExchangeCard.
	 */
	public static final String FILE_CARD_NUM = "card_number";
	public static final String FILE_CARD_PWD = "card_password";
	public static final String FILE_CARD_ID = "card_id";
	public static final String FILE_TYPE_ID = "card_type_id";
	public static final String FILE_PROVIDER = "provider";
	public static final String FILE_EXPIRE_TIME = "expire_time";
	public static final String FILE_CARD_DESC = "card_desc";
	public static final String FILE_EXCHANGE_TIME = "exchange_time";
	public static final String FILE_TITLE = "title";
	public static final String FILE_EXPIRE_TIMESTAMP = "expire_timestamp";
	public static final String FILE_USER_PHONE = "user_phone";

	@DatabaseField(columnName = FILE_CARD_NUM)
	private String card_number;
	@DatabaseField(columnName = FILE_CARD_PWD)
	private String card_password;
	/**
	 * Primary key: lookups and updates go through it, and a second card with the same card_id
	 * cannot be created.
	 */
	@DatabaseField(id = true, columnName = FILE_CARD_ID)
	private String card_id;
	@DatabaseField(columnName = FILE_TYPE_ID)
	private String card_type_id;
	/**
	 * Same int type as ExchangeCard.provider, so a value copied from an offer keeps its type.
	 */
	@DatabaseField(columnName = FILE_PROVIDER)
	private int provider;
	/**
	 * Expiry is stored twice, as text here and as a long in expire_timestamp. Separate setters
	 * mean nothing keeps the two in step, and only the long compares by number.
	 */
	@DatabaseField(columnName = FILE_EXPIRE_TIME)
	private String expire_time;
	@DatabaseField(columnName = FILE_CARD_DESC)
	private String card_desc;
	/**
	 * exchange_time is text, so sorting on it sorts by characters.
	 */
	@DatabaseField(columnName = FILE_EXCHANGE_TIME)
	private String exchange_time;
	@DatabaseField(columnName = FILE_TITLE)
	private String title;
    @DatabaseField(columnName = FILE_EXPIRE_TIMESTAMP)
	private long expire_timestamp;
	@DatabaseField(columnName = FILE_USER_PHONE)
	private String user_phone;
    
	public String getCard_number() {
		return card_number;
	}

	public void setCard_number(String card_number) {
		this.card_number = card_number;
	}

	public String getCard_password() {
		return card_password;
	}

	public void setCard_password(String card_password) {
		this.card_password = card_password;
	}

	public String getCard_id() {
		return card_id;
	}

	public void setCard_id(String card_id) {
		this.card_id = card_id;
	}

	public String getCard_type_id() {
		return card_type_id;
	}

	public void setCard_type_id(String card_type_id) {
		this.card_type_id = card_type_id;
	}

	public int getProvider() {
		return provider;
	}

	public void setProvider(int provider) {
		this.provider = provider;
	}

	public String getExpire_time() {
		return expire_time;
	}

	public void setExpire_time(String expire_time) {
		this.expire_time = expire_time;
	}

	public String getCard_desc() {
		return card_desc;
	}

	public void setCard_desc(String card_desc) {
		this.card_desc = card_desc;
	}

	public String getExchange_time() {
		return exchange_time;
	}

	public void setExchange_time(String exchange_time) {
		this.exchange_time = exchange_time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getExpire_timestamp() {
		return expire_timestamp;
	}

	public void setExpire_timestamp(long expire_timestamp) {
		this.expire_timestamp = expire_timestamp;
	}

	public String getUser_phone() {
		return user_phone;
	}

	public void setUser_phone(String user_phone) {
		this.user_phone = user_phone;
	}
}
