// Stand-in for the Umeng social share service: the share board picks its first platform and reports the share done.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

public class UMSocialService {
	private final SocializeConfig config = new SocializeConfig();
	private final SocializeEntity entity = new SocializeEntity();
	private UMediaObject shareMedia;

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareMedia(UMediaObject media) {
		shareMedia = media;
	}

	/** With no platform on the board there is nothing to share on, and nothing is reported. */
	public void openShare(Activity activity, SocializeListeners.SnsPostListener listener) {
		if (config.getPlatforms().isEmpty() || listener == null) {
			return;
		}
		// Called at once, on this thread; Umeng waits for the user's pick.
		listener.onStart();
		listener.onComplete(config.getPlatforms().get(0), 200, entity);
	}
}
