/*
 * Extends BaseReturnData with a data list of CardDetails; the list stays null until setData runs.
 */
package cn.obnorel.base.data;

import cn.obnorel.base.bean.CardDetails;

import java.util.List;

public class MyCardReturnData extends BaseReturnData {
	private List<CardDetails> data;

	public List<CardDetails> getData() {
		return data;
	}

	public void setData(List<CardDetails> data) {
		this.data = data;
	}
}
