/*
 * Response wrapper that pairs the BaseReturnData fields with a list of MyLottery records in data.
 */
package cn.obnorel.base.data;

import cn.obnorel.base.bean.MyLottery;

import java.util.List;

public class MyLotteryReturnData extends BaseReturnData {
	private List<MyLottery> data;

	public List<MyLottery> getData() {
		return data;
	}

	public void setData(List<MyLottery> data) {
		this.data = data;
	}
}
