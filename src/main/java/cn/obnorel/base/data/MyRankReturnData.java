/*
 * Rank lookup reply. Each ReturnData entry in its data list carries only the num value.
 */
package cn.obnorel.base.data;

import java.util.List;

public class MyRankReturnData extends BaseReturnData {
	private List<ReturnData> data;

	public List<ReturnData> getData() {
		return data;
	}

	public void setData(List<ReturnData> data) {
		this.data = data;
	}

	public class ReturnData {
		private int num;

		public int getNum() {
			return num;
		}

		public void setNum(int num) {
			this.num = num;
		}
	}
}
