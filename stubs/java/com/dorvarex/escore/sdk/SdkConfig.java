// Stand-in for the YJF SDK's settings: the app key and the recommend wall's paging totals.
package com.dorvarex.escore.sdk;

public final class SdkConfig {
	public static String appKey;
	public static int resultSize;
	public static int pageCount;
}
