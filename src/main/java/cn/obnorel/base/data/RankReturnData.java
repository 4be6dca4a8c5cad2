/*
 * Server reply holding a list of Rank entries beneath the status fields.
 */
package cn.obnorel.base.data;

import cn.obnorel.base.bean.Rank;

import java.util.List;

public class RankReturnData extends BaseReturnData {
	private List<Rank> data;

	public List<Rank> getData() {
		return data;
	}

	public void setData(List<Rank> data) {
		this.data = data;
	}
}
