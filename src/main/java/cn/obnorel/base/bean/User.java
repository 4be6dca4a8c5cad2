/*
 * A user record whose eleven fields are public and also exposed through getters and setters that
 * do nothing but read and assign them, so direct field access and accessors behave the same.
 * toString labels the record "UserInfo" and prints every field, session_id included.
 */
package cn.obnorel.base.bean;

public class User {
	public String id;
	/**
	 * Kept as a plain public string with no checks on format or presence.
	 */
	public String session_id;
	public int user_type; // 用户类型
	public String telephone; // 电话
	public String name; // 用户名
	/**
	 * Stored as int; this class sets no range for it.
	 */
	public int gender; // 性别
	public String icon; // 头像
	public String city; // 所在城市
	public String area; // 所在地区
	/**
	 * Stored as int rather than boolean, so more than two levels can be held.
	 */
	public int vip; // VIP
	/**
	 * Also an int flag; nothing here limits it to 0 or 1.
	 */
	public int is_verified; // 是否已验证

	@Override
	public String toString() {
		return "UserInfo [gender=" + gender + ", session_id=" + session_id
				+ ", id=" + id + ", user_type=" + user_type + ", telephone="
				+ telephone + ", name=" + name + ", icon=" + icon + ", city="
				+ city + ", area=" + area + ", vip=" + vip + ", is_verified="
				+ is_verified + "]";
	}

	public String getArea() {
		return area;
	}

	public String getCity() {
		return city;
	}

	public int getGender() {
		return gender;
	}

	public String getIcon() {
		return icon;
	}

	public String getId() {
		return id;
	}

	public int getIs_verified() {
		return is_verified;
	}

	public String getName() {
		return name;
	}

	public String getSession_id() {
		return session_id;
	}

	public String getTelephone() {
		return telephone;
	}

	public int getUser_type() {
		return user_type;
	}

	public int getVip() {
		return vip;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIs_verified(int is_verified) {
		this.is_verified = is_verified;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setUser_type(int user_type) {
		this.user_type = user_type;
	}

	public void setVip(int vip) {
		this.vip = vip;
	}

}
