// Stand-in for the YJF SDK's device helper: network state, the app key as sid, a device uuid kept in preferences.
package com.dorvarex.escore.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorvarex.escore.sdk.SdkConfig;

import java.util.UUID;

public final class DeviceUtil {

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String getSid(Context context) {
		return SdkConfig.appKey;
	}

	public static String getUuid(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("escore", Context.MODE_PRIVATE);
		String uuid = prefs.getString("uuid", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			prefs.edit().putString("uuid", uuid).commit();
		}
		return uuid;
	}
}
