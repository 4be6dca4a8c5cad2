/*
 * A plain holder for one card's number, password, id, provider, description and expiry, with no
 * parsing or logic.
 */
package cn.obnorel.base.bean;

public class Lottery {
	private String card_number;

	/**
	 * Expiry is held twice, here and in expire_timestamp, both as strings; nothing here converts
	 * or checks one against the other.
	 */
	private String expire_time;

	private String card_id;

	private String card_passwd;

	/** 过期时间 */
	private String expire_timestamp;

	/** 卡片描述 */
	private String card_desc;

	/**
	 * The only non-string field; it defaults to 0 until set.
	 */
	private int provider;

	public String getCard_desc() {
		return card_desc;
	}

	public String getCard_id() {
		return card_id;
	}

	public String getCard_number() {
		return card_number;
	}

	public String getCard_passwd() {
		return card_passwd;
	}

	public String getExpire_time() {
		return expire_time;
	}

	public String getExpire_timestamp() {
		return expire_timestamp;
	}

	public int getProvider() {
		return provider;
	}

	public void setCard_desc(String card_desc) {
		this.card_desc = card_desc;
	}

	public void setCard_id(String card_id) {
		this.card_id = card_id;
	}

	public void setCard_number(String card_number) {
		this.card_number = card_number;
	}

	public void setCard_passwd(String card_passwd) {
		this.card_passwd = card_passwd;
	}

	public void setExpire_time(String expire_time) {
		this.expire_time = expire_time;
	}

	public void setExpire_timestamp(String expire_timestamp) {
		this.expire_timestamp = expire_timestamp;
	}

	public void setProvider(int provider) {
		this.provider = provider;
	}

}
