/*
 * Reply for the user's bean history, holding ScoreLog entries beneath the status fields.
 */
package cn.obnorel.base.data;

import cn.obnorel.base.bean.ScoreLog;

import java.util.List;

public class ScoreLogReturnData extends BaseReturnData {
	private List<ScoreLog> data;

	public List<ScoreLog> getData() {
		return data;
	}

	public void setData(List<ScoreLog> data) {
		this.data = data;
	}
}
