/*
 * Response wrapper with a package-visible data list of ShareInfoBean that extends BaseReturnData
 * and is null until set.
 */
package cn.obnorel.base.data;

import cn.obnorel.base.bean.ShareInfoBean;

import java.util.List;

public class ShareCallBackReturnData extends BaseReturnData {
	List<ShareInfoBean> data;

	public List<ShareInfoBean> getData() {
		return data;
	}

	public void setData(List<ShareInfoBean> data) {
		this.data = data;
	}

}
