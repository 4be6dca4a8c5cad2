package cn.obnorel.entity;

import cn.obnorel.base.config.DownloadConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 软件更新信息数据类
 */
public class AppUpdateInfoModel extends BaseModel {
	/** 更新版本描述信息 */
	private String description;
	/** 是否强制更新 */
	private boolean force_update;
	/** 下载地址 */
	private String url;
	/** 版本名称 */
	private String version;
	/** 版本号 */
	private int versionCode;

	/**
	 * Any code other than 200, or a missing or empty data array, yields code 500 with every other
	 * field left at its default. Only the first element of the data array is read.
	 */
	public static AppUpdateInfoModel parse(JSONObject json) {
		AppUpdateInfoModel updateModel = new AppUpdateInfoModel();
		// optInt returns 0 when "code" is absent or not numeric, which falls through to the 500
		// branch.
		int code = json.optInt("code");
		if (code == 200) {
			JSONArray dataArray = json.optJSONArray("data");
			JSONObject obj = dataArray != null ? dataArray.optJSONObject(0) : null;
			if (null != obj) {
				// Code 200 is set only here, when an update entry exists, so callers can test
				// getCode() == 200 to mean that an update is available.
				updateModel.setCode(200);//有更新信息
				updateModel.setDescription(obj.optString("desc"));//更新描述
				updateModel.setForce_update(obj.optBoolean("force"));//是否强制更新
				updateModel.setUrl(obj.optString("url"));//下载地址
				updateModel.setVersion(obj.optString("version"));//更新版本
				// Missing keys become "" for strings, false for force and 0 for version_code, so
				// an absent url leaves the shared state holding an empty url.
				updateModel.setVersionCode(obj.optInt("version_code"));//版本号
				//保持下载地址到公共类变量中
				DownloadConfig.downloadUrl = updateModel.getUrl(); 
				//获取文件名
				String[] token = DownloadConfig.downloadUrl.split("/");
				DownloadConfig.fileName = token[token.length - 1];
			} else {
				//没有更新信息
				updateModel.setCode(500);//更新代码
			}
		} else {
			//服务器返回失败代码
			updateModel.setCode(500);//更新代码
		}
		return updateModel;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @return the versionCode
	 */
	public int getVersionCode() {
		return versionCode;
	}

	/**
	 * @return the force_update
	 */
	public boolean isForce_update() {
		return force_update;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @param force_update the force_update to set
	 */
	public void setForce_update(boolean force_update) {
		this.force_update = force_update;
	}

	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @param version the version to set
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * @param versionCode the versionCode to set
	 */
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
}
