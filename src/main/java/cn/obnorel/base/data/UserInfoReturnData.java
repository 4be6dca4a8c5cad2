/*
 * User info reply: status fields plus the list of User records.
 */
package cn.obnorel.base.data;

import cn.obnorel.base.bean.User;

import java.util.List;

public class UserInfoReturnData extends BaseReturnData {
	private List<User> data;

	public List<User> getData() {
		return data;
	}

	public void setData(List<User> data) {
		this.data = data;
	}
}
