/*
 * ORMLite entity for the my_mail table, one row per mail, keyed by its string mail_id rather than
 * a generated number; it does not extend BaseDomain.
 */
package cn.obnorel.base.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "my_mail")
public class Mail {

	/**
	 * Column names shared with query code, so a rename here changes the schema and every query
	 * that uses the constant together.
	 */
	public static final String FILE_CREATED_AT = "created_at";
	public static final String FILE_MAIL_ID = "mail_id";
	public static final String FILE_MAIL_STATUS = "mail_status";
	public static final String FILE_MAIL_TYPE = "mail_type";
	public static final String FILE_TITLE = "title";
	public static final String FILE_USER_PHONE = "user_phone";
	/**
	 * Stored as text, so ordering rows by this column sorts by characters, not by time value.
	 */
	@DatabaseField(columnName = FILE_CREATED_AT)
    private String created_at;
	@DatabaseField(columnName = FILE_MAIL_TYPE)
    private int mail_type;
	@DatabaseField(columnName = FILE_TITLE)
    private String title;
	@DatabaseField(columnName = FILE_MAIL_STATUS)
    private int mail_status;
	/**
	 * Primary key: ORMLite looks rows up and updates them by this value, and creating a second
	 * Mail with the same mail_id fails on the key.
	 */
	@DatabaseField(id = true, columnName = FILE_MAIL_ID)
    private String mail_id;

	@DatabaseField(columnName = FILE_USER_PHONE)
	private String user_phone;

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public int getMail_type() {
		return mail_type;
	}

	public void setMail_type(int mail_type) {
		this.mail_type = mail_type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getMail_status() {
		return mail_status;
	}

	public void setMail_status(int mail_status) {
		this.mail_status = mail_status;
	}

	public String getMail_id() {
		return mail_id;
	}

	public void setMail_id(String mail_id) {
		this.mail_id = mail_id;
	}

	public String getUser_phone() {
		return user_phone;
	}

	public void setUser_phone(String user_phone) {
		this.user_phone = user_phone;
	}
}
