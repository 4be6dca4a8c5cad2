/*
 * Response wrapper that extends BaseReturnData with a data list of FreeCard items, which is null
 * until set.
 */
package cn.obnorel.base.data;

import cn.obnorel.base.bean.FreeCard;

import java.util.List;

public class InterCardReturnData extends BaseReturnData {
	private List<FreeCard> data;

	public List<FreeCard> getData() {
		return data;
	}

	public void setData(List<FreeCard> data) {
		this.data = data;
	}
}
