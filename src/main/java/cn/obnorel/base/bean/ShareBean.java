/*
 * Describes one share offer and holds the SharePlatform entries that belong to it; with no ORMLite
 * annotations it maps to no table.
 */
package cn.obnorel.base.bean;

import java.util.List;

public class ShareBean {
	private int share_id;// 分享ID
	private int display_type;
	private String display_url;// 该分享的详细地址
	/**
	 * Kept as an int, not a boolean, so callers compare it against a number.
	 */
	private int is_end;
	/**
	 * The getter hands out this same list, not a copy.
	 */
	private List<SharePlatform> share_platform;

	public int getShare_id() {
		return share_id;
	}

	public void setShare_id(int share_id) {
		this.share_id = share_id;
	}

	public int getDisplay_type() {
		return display_type;
	}

	public void setDisplay_type(int display_type) {
		this.display_type = display_type;
	}

	public String getDisplay_url() {
		return display_url;
	}

	public void setDisplay_url(String display_url) {
		this.display_url = display_url;
	}

	public int getIs_end() {
		return is_end;
	}

	public void setIs_end(int is_end) {
		this.is_end = is_end;
	}

	public List<SharePlatform> getShare_platform() {
		return share_platform;
	}

	public void setShare_platform(List<SharePlatform> share_platform) {
		this.share_platform = share_platform;
	}

}
