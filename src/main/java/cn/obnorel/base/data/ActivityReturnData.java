/*
 * Response wrapper that adds a list of MyActivity entries to the fields of BaseReturnData.
 */
package cn.obnorel.base.data;

import cn.obnorel.base.bean.MyActivity;

import java.util.List;

public class ActivityReturnData extends BaseReturnData {
	private List<MyActivity> data;

	public List<MyActivity> getData() {
		return data;
	}

	public void setData(List<MyActivity> data) {
		this.data = data;
	}
}
