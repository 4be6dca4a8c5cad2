// Stand-in for ShareSDK: it holds the two Tencent platforms that the app ships.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

public class ShareSDK {
	private static Platform[] platforms;

	/**
	 * Empty here, unlike ShareSDK, which initialises itself in this call.
	 */
	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	public static synchronized Platform[] getPlatformList(Context context) {
		if (platforms == null) {
			platforms = new Platform[] { new QZone(context), new TencentWeibo(context) };
		}
		return platforms;
	}
}
