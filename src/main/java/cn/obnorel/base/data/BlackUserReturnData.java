/*
 * Response wrapper that extends BaseReturnData with a list of BlackUser entries held in data.
 */
package cn.obnorel.base.data;

import cn.obnorel.base.bean.BlackUser;

import java.util.List;

public class BlackUserReturnData extends BaseReturnData {
	private List<BlackUser> data;

	public List<BlackUser> getData() {
		return data;
	}

	public void setData(List<BlackUser> data) {
		this.data = data;
	}

}
