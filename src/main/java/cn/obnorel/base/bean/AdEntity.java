/*
 * Maps one row of the ORMLite table "ad" to an object. Every column is stored as a String,
 * including the flag-like iscard and isfree and the numeric-sounding star. The public FIELD_*
 * constants repeat the column names so that query code can refer to a column without its own
 * string literal.
 */
package cn.obnorel.base.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ad")
public class AdEntity {
	public static final String FIELD_ID = "id";
	
	/**
	 * id=true makes this column the table's primary key, so each id value identifies exactly one
	 * row.
	 */
	@DatabaseField(columnName = FIELD_ID, id=true)
	private String id;

	public static final String FIELD_CONTENT = "content";
	
	@DatabaseField(columnName = FIELD_CONTENT)
	private String content;

	/**
	 * Kept as text rather than boolean; nothing here limits which values it may hold.
	 */
	public static final String FIELD_ISCARD = "iscard";
	
	@DatabaseField(columnName = FIELD_ISCARD)
	private String iscard;

	public static final String FIELD_ISFREE = "isfree";
	
	@DatabaseField(columnName = FIELD_ISFREE)
	private String isfree;

	public static final String FIELD_NAME = "name";
	
	@DatabaseField(columnName = FIELD_NAME)
	private String name;

	public static final String FIELD_PIC = "pic";
	
	@DatabaseField(columnName = FIELD_PIC)
	private String pic;

	public static final String FIELD_STAR = "star";
	
	@DatabaseField(columnName = FIELD_STAR)
	private String star;

	public static final String FIELD_URL = "url";

	@DatabaseField(columnName = FIELD_URL)
	private String url;

	/**
	 * ORMLite fills these fields through the implicit no-argument constructor, and the getters and
	 * setters only read and assign them.
	 */
	public String getContent() {
		return content;
	}

	public String getId() {
		return id;
	}

	public String getIscard() {
		return iscard;
	}

	public String getIsfree() {
		return isfree;
	}

	public String getName() {
		return name;
	}

	public String getPic() {
		return pic;
	}

	public String getStar() {
		return star;
	}

	public String getUrl() {
		return url;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIscard(String iscard) {
		this.iscard = iscard;
	}

	public void setIsfree(String isfree) {
		this.isfree = isfree;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
