// Stand-in for Umeng analytics: sessions and events go nowhere, and no online parameter is set.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static String getConfigParams(Context context, String key) {
		return "";
	}
}
