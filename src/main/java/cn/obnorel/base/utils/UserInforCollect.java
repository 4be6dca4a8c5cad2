/*
 * Gathers the install channel, the Wi-Fi MAC address and the device ID, and posts them in one
 * request to a collection endpoint. The constructor only stores the Context. setMessage calls the
 * three private getters in turn, puts their results into RequestParams as channel_mark, mob_mark
 * and mac, and sends them through FWHttpClient.collect. Each response handler method only
 * delegates to its superclass, so the outcome is not acted on.
 */
package cn.obnorel.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import cn.obnorel.base.https.FWHttpClient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class UserInforCollect {

	private Context mContext;

	public UserInforCollect(Context context) {
		mContext = context;
	}

	/**
	 * 获取渠道信息
	 */
	private String getChanelInfo() {
		String msg = null;
		try {
			ApplicationInfo appInfo = mContext.getPackageManager()
					.getApplicationInfo(mContext.getPackageName(),
							PackageManager.GET_META_DATA);
			// Reads the channel name from the application's manifest meta-data. Appending an empty
			// string turns the null that a missing key gives into the text "null", which matches
			// no branch below.
			msg = appInfo.metaData.getString("UMENG_CHANNEL") + "";
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, msg stays null; null matches no branch below and is
			// returned as null.
			e.printStackTrace();
		}
		// Known channel names map to numeric codes that count up from 1000 in this order; an
		// unlisted name is returned unchanged.
		if ("M360".equals(msg)) {
			msg = 1000 + "";
		} else if ("baidu".equals(msg)) {
			msg = 1001 + "";
		} else if ("91mobile".equals(msg)) {
			msg = 1002 + "";
		} else if ("androidmarket".equals(msg)) {
			msg = 1003 + "";
		} else if ("tencent".equals(msg)) {
			msg = 1004 + "";
		} else if ("wandoujia".equals(msg)) {
			msg = 1005 + "";
		} else if ("xiaomi".equals(msg)) {
			msg = 1006 + "";
		} else if ("taobao".equals(msg)) {
			msg = 1007 + "";
		} else if ("wangyi163".equals(msg)) {
			msg = 1008 + "";
		} else if ("moblieMM".equals(msg)) {
			msg = 1009 + "";
		} else if ("lenover".equals(msg)) {
			msg = 1010 + "";
		} else if ("jifan".equals(msg)) {
			msg = 1011 + "";
		} else if ("huawei".equals(msg)) {
			msg = 1012 + "";
		} else if ("oppo".equals(msg)) {
			msg = 1013 + "";
		} else if ("meizu".equals(msg)) {
			msg = 1014 + "";
		} else if ("mumayi".equals(msg)) {
			msg = 1015 + "";
		} else if ("Nduo".equals(msg)) {
			msg = 1016 + "";
		} else if ("youyi".equals(msg)) {
			msg = 1017 + "";
		} else if ("shiziCat".equals(msg)) {
			msg = 1018 + "";
		} else if ("yingyonghui".equals(msg)) {
			msg = 1019 + "";
		} else if ("sougou".equals(msg)) {
			msg = 1020 + "";
		} else if ("liantong".equals(msg)) {
			msg = 1021 + "";
		} else if ("anzhi".equals(msg)) {
			msg = 1022 + "";
		} else if ("M3G".equals(msg)) {
			msg = 1023 + "";
		} else if ("weiboOpen".equals(msg)) {
			msg = 1024 + "";
		} else if ("yazhouyun".equals(msg)) {
			msg = 1025 + "";
		}
		return msg;
	}

	/**
	 * 获取MAC地址
	 */
	private String getMacAddress() {
		WifiManager mWifiManager = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
		// A null MAC becomes the empty string; otherwise colons become hyphens, so 00:11:22 gives
		// 00-11-22.
		return (mWifiInfo.getMacAddress() != null) ? mWifiInfo
				.getMacAddress().replace(":", "-") : "";
	}

	/**
	 * 获取imei
	 */
	private String getImei() {
		TelephonyManager mTelephonyMgr = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The device ID is returned as the service gives it, without any formatting.
		return mTelephonyMgr.getDeviceId();
	}

	public void setMessage() {
		String chanelInfo = getChanelInfo();
		String strMacAddr = getMacAddress();
		String strImei = getImei();
		RequestParams params = new RequestParams();
		params.put("channel_mark", chanelInfo);
		params.put("mob_mark", strImei);
		params.put("mac", strMacAddr);
		// The request is fire-and-forget: every handler override only calls super, so success and
		// failure are handled alike.
		FWHttpClient.collect("http://cpa.example/Summary/collect/index",
				params, new JsonHttpResponseHandler() {

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
					}

				});
	}

}
