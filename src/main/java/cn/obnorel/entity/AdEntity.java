/*
 * Maps one row of the ORMLite table ad to an object and back through the annotated fields below.
 * Every column, including the flags and the star rating, is stored and returned as a String.
 */
package cn.obnorel.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="ad")
public class AdEntity {
	
	/**
	 * These public constants feed the columnName of each annotation and can also name columns in
	 * queries, so one column name is changed in one place.
	 */
	public final static String FIELD_CONTENT = "content";
	public final static String FIELD_ID = "id";
	public final static String FIELD_ISCARD = "iscard";
	public final static String FIELD_ISFREE = "isfree";
	public final static String FIELD_NAME = "name";
	public final static String FIELD_PIC = "pic";
	public final static String FIELD_STAR = "star";
	public final static String FIELD_URL = "url";
	/**
	 * 广告描述
	 */
	@DatabaseField(columnName=FIELD_CONTENT)
	private String content;
	/**
	 * 广告id
	 */
	@DatabaseField(columnName=FIELD_ID,id=true)
	private String id;
	/**
	 * 是否需要换卡
	 */
	@DatabaseField(columnName=FIELD_ISCARD)
	private String iscard;
	/**
	 * 是否免费
	 */
	@DatabaseField(columnName=FIELD_ISFREE)
	private String isfree;
	/**
	 * 广告名称
	 */
	@DatabaseField(columnName=FIELD_NAME)
	private String name;
	/**
	 * 广告截图
	 */
	@DatabaseField(columnName=FIELD_PIC)
	private String pic;
	/**
	 * 广告星级
	 */
	@DatabaseField(columnName=FIELD_STAR)
	private String star;
	/**
	 * 广告链接
	 */
	@DatabaseField(columnName=FIELD_URL)
	private String url;
	
	public String getContent() {
		return content;
	}
	/**
	 * id is the primary key (id=true), so ORMLite lookups, updates and deletes by id all target
	 * the row holding this value.
	 */
	public String getId() {
		return id;
	}
	/**
	 * iscard and isfree are text rather than boolean, so callers compare string values to read the
	 * flags.
	 */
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
	/**
	 * star is also text, so it must be parsed before any numeric comparison or sort.
	 */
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
