/*
 * Holds one card entry as carried in the item lists of LotteryReturnData.ReturnData: its id,
 * number, password, description, expiry and provider.
 */
package cn.obnorel.entity;

public class Lottery {
	
	

	private String card_desc;
	/**
	 * 优惠卡id
	 */
	private String card_id;
	/**
	 * 优惠卡号码
	 */
	private String card_number;
	private String card_passwd;
	/**
	 * The expiry is kept twice as text, as expire_time and as expire_timestamp, and nothing here
	 * keeps the two in step.
	 */
	private String expire_time;
	private String expire_timestamp;
	/**
	 * provider is an int code, the same type that CardEntity uses for its provider field.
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
