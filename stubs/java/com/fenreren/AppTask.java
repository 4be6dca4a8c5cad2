// Stand-in for the Dianle SDK's app task: one offer, its attributes kept as JSON.
package com.fenreren;

import org.json.JSONException;
import org.json.JSONObject;

public class AppTask {
	final JSONObject attrs;
	/** 0 未加分, 1 已加分, 3 加分失败 */
	int pointState;
	int failCount;
	/** 2 计时中, 3 计时完成 */
	int openState;
	FileDownloader downloader;

	AppTask(JSONObject attrs) {
		this.attrs = attrs;
	}

	String getPackageName() {
		return attrs.optString("package_name");
	}

	String getAppName() {
		return attrs.optString("app_name");
	}

	String getTip() {
		return attrs.optString("tip");
	}

	String getTaskType() {
		return attrs.optString("task_type");
	}

	String getQuietFlag() {
		return attrs.optString("quiet");
	}

	String getDownloadUrl() {
		return attrs.optString("download_url");
	}

	String getDownloadTag() {
		return attrs.optString("tag");
	}

	void setAttribute(String key, String value) {
		try {
			attrs.put(key, value);
		} catch (JSONException e) {
		}
	}
}
