/*
 * Turns the update-check JSON into a model and, on success, also writes the download URL and file
 * name into static DownloadConfig fields that other code reads later.
 */
package cn.obnorel.base.bean;

import cn.obnorel.base.config.DownloadConfig;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppUpdateInfoModel extends BaseModel {
	private String description;
	private String url;
	private String version;
	private boolean force_update;
	private int versionCode;

	/**
	 * Any code other than 200, or a missing "data" array or first data element, yields code 500.
	 */
	public static AppUpdateInfoModel parse(JSONObject json) {
		AppUpdateInfoModel model = new AppUpdateInfoModel();
		// optInt returns 0 when "code" is absent, which falls into the 500 branch.
		int code = json.optInt("code");
		if (code == 200) {
			JSONArray dataArray = json.optJSONArray("data");
			// Only the first element of "data" is read; any further entries are ignored.
			JSONObject data = dataArray != null ? dataArray.optJSONObject(0) : null;
			if (data != null) {
				// This is the only path that leaves the model's code at 200.
				model.setCode(code);
				model.setDescription(data.optString("desc"));
				model.setForce_update(data.optBoolean("force"));
				model.setUrl(data.optString("url"));
				model.setVersion(data.optString("version"));
				model.setVersionCode(data.optInt("version_code"));
				DownloadConfig.downloadUrl=model.getUrl();
				String[] arrs=DownloadConfig.downloadUrl.split("/");
				
				// 取URL最后一段作为文件名
				DownloadConfig.fileName = arrs[arrs.length - 1];
			} else {
				model.setCode(500);
			}
		} else {
			model.setCode(500);
		}
		return model;

	}

	public String getDescription() {
		return description;
	}

	public String getUrl() {
		return url;
	}

	public String getVersion() {
		return version;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public boolean isForce_update() {
		return force_update;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setForce_update(boolean force_update) {
		this.force_update = force_update;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

}
