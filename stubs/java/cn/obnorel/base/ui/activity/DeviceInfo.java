// Stand-in for the offer-wall SDK's device info: the common request parameters, "k=v&...&".
package cn.obnorel.base.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;

import java.util.UUID;

final class DeviceInfo {
	static DeviceInfo instance;
	private final Context context;
	private String address;

	private DeviceInfo(Context context) {
		this.context = context;
		address = PrefsUtils.prefs(context).getString("location", "");
	}

	static void init(Context context) {
		instance = new DeviceInfo(context.getApplicationContext());
	}

	static boolean isNetworkAvailable(Context context) {
		return AppUtils.isNetworkAvailable(context);
	}

	static void setAddress(Context context, String address) {
		if (instance == null) {
			init(context);
		}
		instance.address = address;
	}

	String getNetworkType() {
		return AppUtils.getNetworkType(context);
	}

	@Override
	public String toString() {
		SharedPreferences prefs = PrefsUtils.prefs(context);
		String udid = prefs.getString("udid", null);
		if (udid == null) {
			udid = UUID.randomUUID().toString().replace("-", "");
			PrefsUtils.putValue(context, "udid", udid);
		}
		return "appid=" + Uri.encode(prefs.getString("appid", "")) + "&channelid=" + Uri.encode(prefs.getString("channelid", ""))
				+ "&devparam=" + Uri.encode(prefs.getString("devparam", "")) + "&udid=" + udid + "&osver=" + Build.VERSION.SDK_INT
				+ "&model=" + Uri.encode(Build.MODEL) + "&net=" + Uri.encode(getNetworkType()) + "&address=" + Uri.encode(address) + "&";
	}
}
