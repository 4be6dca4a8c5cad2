package cn.obnorel.base.bean;

/**
 * The newest app version (upgrade/app); force means the user may not skip it.
 */
public class Updata {
	/**
	 * version_code is the integer build number and version the text shown. A missing force key
	 * parses as false.
	 */
	private int version_code;
	private boolean force;
	private String version;
	private String desc;
	private String url;

	public int getVersion_code() {
		return version_code;
	}

	public boolean isForce() {
		return force;
	}

	public String getVersion() {
		return version;
	}

	public String getDesc() {
		return desc;
	}

	public String getUrl() {
		return url;
	}
}
