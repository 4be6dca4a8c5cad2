/*
 * Extends BaseReturnData with a data list of Updata entries, which is null until setData runs.
 */
package cn.obnorel.base.data;

import cn.obnorel.base.bean.Updata;

import java.util.List;

public class UpdataReturnData extends BaseReturnData {
	private List<Updata> data;

	public List<Updata> getData() {
		return data;
	}

	public void setData(List<Updata> data) {
		this.data = data;
	}
}
