/*
 * Reads device facts: WiFi MAC and IP from the current connection info, the telephony device id,
 * the build's model, release and maker, and a dp-to-pixel conversion. The MAC and device id fall
 * back to an empty string.
 */
package cn.obnorel.base.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 手机信息；取不到的值返回空字符串
 */
public class PhoneInfoUtil {

	/**
	 * WiFi网卡MAC地址（AA:BB:CC:DD:EE:FF）
	 */
	public static String getLocalMacAddress(Context context) {
		String mac = wifiInfo(context).getMacAddress();
		return mac == null ? "" : mac;
	}

	/**
	 * 设备号（IMEI）
	 */
	public static String getPhoneId(Context context) {
		String id = null;
		try {
			id = ((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return id == null ? "" : id;
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	public static String getSysVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceMaker() {
		return Build.MANUFACTURER;
	}

	/**
	 * WiFi下的IP地址
	 */
	public static String getIpAddress(Context context) {
		int ip = wifiInfo(context).getIpAddress();
		// The low byte is taken as the first octet, so 0x0100A8C0 yields 192.168.0.1.
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF)
				+ "." + ((ip >> 24) & 0xFF);
	}

	public static int Dp2Px(Context context, float dp) {
		// Adding 0.5 before the cast rounds positive values to nearest: 10 dp at density 1.5 gives
		// 15 px, and 3 dp at 1.5 gives 4.5+0.5, so 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Both WiFi readers share this one lookup through the application context.
	 */
	private static WifiInfo wifiInfo(Context context) {
		return ((WifiManager) context.getApplicationContext().getSystemService(
				Context.WIFI_SERVICE)).getConnectionInfo();
	}
}
