/*
 * Queries the active network through ConnectivityManager to report whether a connection is
 * available and what type it is.
 */
package cn.obnorel.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {

	/**
	 * 检测网络是否可用
	 * @param context
	 * @return
	 */
	public static boolean checkNetwork(Context context) {  
		ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
		// Returns false when there is no active network; otherwise it returns that network's
		// isAvailable().
		return conMan.getActiveNetworkInfo() != null ? conMan.getActiveNetworkInfo().isAvailable() : false;
	} 
	
	/**
	 * 获取网络连接方式
	 * @param context
	 * @return
	 */
	public static String getNetName(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
	    // Returns null when there is no usable network; otherwise the type name, such as "WIFI" or
	    // "MOBILE".
	    if (info == null || !info.isAvailable()) {
			return null;
		} else {
			return info.getTypeName();
		}
	}
}
