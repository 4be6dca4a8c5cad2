// Stand-in for the YJF SDK's messages.
package com.dorvarex.escore.sdk.widget;

public final class SdkMessages {
	public static String loadFailedTip = "暂时没有推荐应用, 请稍后再试";
}
