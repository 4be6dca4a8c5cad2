/*
 * Holds one card option for the card exchange list as a plain bean: cost in beans, type, titles,
 * image, provider and three boolean flags.
 */
package cn.obnorel.entity;

/**
 * 流量卡类别
 * @see card_type : 流量卡类型
 * @see title: 卡描述
 * @see small_title: 套餐等级
 * @see beans: 所需积分
 * @see provider: 运营商
 * @see discount: 是否优惠
 */
public class CardEntity {
	
	/**
	 * beans is a long, so costs above the int range still fit.
	 */
	private long beans;
	private String card_type;
	private boolean discount;
	private String img;
	private boolean is_empty;
	/**
	 * provider is an int code while card_type is text, so the two are compared in different ways.
	 */
	private int provider;
	private boolean showpic;
	private String small_title;
	private String sub_title;
	/**
	 * img and sub_title are not listed in the class doc above but are read and written like the
	 * other fields.
	 */
	private String title;
	
	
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
	/**
	 * By JavaBean naming the boolean is_empty is read through isIs_empty(), and discount and
	 * showpic follow the same is-prefix rule.
	 */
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
