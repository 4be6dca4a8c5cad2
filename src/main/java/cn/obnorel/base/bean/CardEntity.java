/*
 * A plain holder for a card's display data, with no parsing or logic. Unset fields keep Java
 * defaults: null strings, false flags and 0 for beans and provider.
 */
package cn.obnorel.base.bean;

public class CardEntity {

	private String card_type;

	/**
	 * The snake_case names carry into the accessors, giving isIs_empty and getCard_type.
	 */
	private boolean is_empty;

	/**
	 * A long, so large counts fit without int overflow.
	 */
	private long beans;

	private String small_title;

	private String sub_title;

	private String title;

	/**
	 * Stored as a bare int; its meaning is not defined here.
	 */
	private int provider;

	/** 圖片链接 */
	private String img;

	/**
	 * Independent of img; a card may have a link yet showpic false.
	 */
	private boolean showpic;

	/** 是否折扣 */
	private boolean discount;

	public long getBeans() {
		return beans;
	}

	public String getCard_type() {
		return card_type;
	}

	public String getImg() {
		return img;
	}

	public int getProvider() {
		return provider;
	}

	public String getSmall_title() {
		return small_title;
	}

	public String getSub_title() {
		return sub_title;
	}

	public String getTitle() {
		return title;
	}

	public boolean isDiscount() {
		return discount;
	}

	public boolean isIs_empty() {
		return is_empty;
	}

	public boolean isShowpic() {
		return showpic;
	}

	public void setBeans(long beans) {
		this.beans = beans;
	}

	public void setCard_type(String card_type) {
		this.card_type = card_type;
	}

	public void setDiscount(boolean discount) {
		this.discount = discount;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setIs_empty(boolean is_empty) {
		this.is_empty = is_empty;
	}

	public void setProvider(int provider) {
		this.provider = provider;
	}

	public void setShowpic(boolean showpic) {
		this.showpic = showpic;
	}

	public void setSmall_title(String small_title) {
		this.small_title = small_title;
	}

	public void setSub_title(String sub_title) {
		this.sub_title = sub_title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
