/*
 * Holds ShareBean items on top of BaseReturnData; the list starts out empty rather than null.
 */
package cn.obnorel.base.data;

import cn.obnorel.base.bean.ShareBean;

import java.util.ArrayList;
import java.util.List;

public class ShareBeanData extends BaseReturnData {
	private List<ShareBean> data = new ArrayList<ShareBean>();

	public List<ShareBean> getData() {
		return data;
	}

	/**
	 * Swaps in the given list reference, and a null argument is stored as it is.
	 */
	public void setShareBeanList(List<ShareBean> shareBeanList) {
		this.data = shareBeanList;
	}

}
