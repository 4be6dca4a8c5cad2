/*
 * Server reply for the banner ads: status fields plus the list of Banner entries.
 */
package cn.obnorel.base.data;

import cn.obnorel.base.bean.Banner;

import java.util.List;

public class BannerReturnData extends BaseReturnData {
	private List<Banner> data;

	public List<Banner> getData() {
		return data;
	}

	public void setData(List<Banner> data) {
		this.data = data;
	}
}
