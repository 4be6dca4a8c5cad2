// Stand-in for the Umeng social SDK's per-platform share content: link, text, title and image.
package com.umeng.socialize.media;

public class ShareContent implements UMediaObject {
	private String targetUrl;
	private String shareContent;
	private String title;
	private UMImage shareImage;

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShareImage(UMImage shareImage) {
		this.shareImage = shareImage;
	}
}
