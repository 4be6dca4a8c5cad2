// Stand-in for the YJF SDK's logger.
package com.dorvarex.escore.sdk.util;

import android.util.Log;

public final class Logger {

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}
}
