/*
 * Reply for the sign-in check. Its data list holds ReturnData entries, each carrying times, issign
 * and sign_config, the list of per-day Sign awards.
 */
package cn.obnorel.base.data;

import cn.obnorel.base.bean.Sign;

import java.util.List;

public class CheckSignReturnData extends BaseReturnData {
	private List<ReturnData> data;

	public List<ReturnData> getData() {
		return data;
	}

	public void setData(List<ReturnData> data) {
		this.data = data;
	}

	/**
	 * This is an inner (non-static) class, so each instance is tied to an enclosing
	 * CheckSignReturnData.
	 */
	public class ReturnData {
		private int times;
		private int issign;
		private List<Sign> sign_config;

		public int getTimes() {
			return times;
		}

		public void setTimes(int times) {
			this.times = times;
		}

		public int getIssign() {
			return issign;
		}

		public void setIssign(int issign) {
			this.issign = issign;
		}

		public List<Sign> getSign_config() {
			return sign_config;
		}

		public void setSign_config(List<Sign> sign_config) {
			this.sign_config = sign_config;
		}
	}
}
