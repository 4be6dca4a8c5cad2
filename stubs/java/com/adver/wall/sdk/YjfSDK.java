// Stand-in for the YJF (EScore) SDK's entry: it hands the app key to the recommend wall.
package com.adver.wall.sdk;

import android.content.Context;

import com.dorvarex.escore.sdk.SdkConfig;

public class YjfSDK {
	private static final YjfSDK instance = new YjfSDK();

	public static YjfSDK getInstance(Context context, Object pointsNotifier) {
		return instance;
	}

	public void initInstance(String sdkId, String sdkKey, String appId, String channel) {
		SdkConfig.appKey = sdkKey;
	}

	public void recordAppClose() {
	}
}
