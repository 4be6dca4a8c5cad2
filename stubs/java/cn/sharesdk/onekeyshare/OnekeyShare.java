// Stand-in for ShareSDK's OnekeyShare: the share content is not kept; the share goes to the chosen platform (the first,
// if none) and is reported done.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

public class OnekeyShare {
	private static final int ACTION_SHARE = 2;
	private String platform;
	private PlatformActionListener callback;

	/**
	 * Setters here drop their values, while ShareSDK's OnekeyShare keeps them as share content.
	 */
	public void setNotification(int icon, String title) {
	}

	public void setAddress(String address) {
	}

	public void setTitle(String title) {
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
	}

	public void setUrl(String url) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setSilent(boolean silent) {
	}

	public void setImagePath(String imagePath) {
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	/**
	 * Reports success without sending anything, while ShareSDK actually shares to the platform.
	 */
	public void show(Context context) {
		Platform target = null;
		for (Platform p : ShareSDK.getPlatformList(context)) {
			if (target == null && (platform == null || platform.equals(p.getName()))) {
				target = p;
			}
		}
		if (callback != null && target != null) {
			callback.onComplete(target, ACTION_SHARE, new HashMap<String, Object>());
		}
	}
}
