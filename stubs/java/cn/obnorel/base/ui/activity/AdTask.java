// Stand-in for the offer-wall SDK's ad task: one ad as the wall page hands it over (JSON).
package cn.obnorel.base.ui.activity;

import org.json.JSONObject;

final class AdTask {
	final String json;
	private final JSONObject ad;
	private int sign;
	int isInstall;

	AdTask(String json) {
		this.json = json;
		JSONObject parsed;
		try {
			parsed = new JSONObject(json);
		} catch (Exception e) {
			parsed = new JSONObject();
		}
		ad = parsed;
	}

	String getPkg() {
		return ad.optString("pkg");
	}

	String getTitle() {
		return ad.optString("title");
	}

	String getAppUrl() {
		return ad.optString("appurl");
	}

	String getToken() {
		return ad.optString("token");
	}

	int getTaskTime() {
		return ad.optInt("tasktime");
	}

	String getTaskUi() {
		return ad.optString("taskui");
	}

	String getTip1() {
		return ad.optString("tip1");
	}

	int getTaskType() {
		return ad.optInt("tasktype");
	}

	int getSign() {
		return sign;
	}

	void setSign(int sign) {
		this.sign = sign;
	}

	int getIsInstall() {
		return isInstall;
	}
}
