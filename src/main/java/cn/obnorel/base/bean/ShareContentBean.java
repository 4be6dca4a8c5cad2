package cn.obnorel.base.bean;

/**
 * What is posted to one share platform: picture, link and text.
 */
public class ShareContentBean {
	/**
	 * Set only by parsing, so any of the three may be null.
	 */
	private String pic;
	private String url;
	private String text;

	public String getPic() {
		return pic;
	}

	public String getUrl() {
		return url;
	}

	public String getText() {
		return text;
	}
}
