/*
 * Reads and writes small values in private SharedPreferences files. The network IP lives in
 * constants_info, the session id in free_wifi_config, and the guide flag in local_config.
 */
package cn.obnorel.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 键值对保存数据
 */
public class PreferenceUtils {

	/**
	 * 保存网络IP
	 * @param context
	 * @param ip
	 * @return
	 */
	public static boolean savaNetIP(Context context,String ip){
		SharedPreferences sp = context.getSharedPreferences("constants_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("net_ip", ip);
		// commit writes synchronously and returns whether the write succeeded.
		return  edit.commit();
	}
	
	/**
	 * 获取网络IP
	 * @param context
	 * @return
	 */
	public static String getNetIP(Context context){
		SharedPreferences sp = context.getSharedPreferences("constants_info", Context.MODE_PRIVATE);
		// Returns an empty string when no IP has been saved.
		return sp.getString("net_ip", "");     
	}
	
	public static String getSession(Context context){
		SharedPreferences sp = context.getSharedPreferences("free_wifi_config", Context.MODE_PRIVATE);
		// Only read in this class; returns an empty string when absent.
		return sp.getString("session_id", "");
	}
	
	/**
	 * 判断是否显示引导
	 * @param context
	 */
	public static boolean isShowGuide(Context context){
		SharedPreferences sp = context.getSharedPreferences("local_config", Context.MODE_PRIVATE);
		// The guide shows until setNoshowGuide stores the marker 0x26; the default 0, or any other
		// stored value, means it still shows.
		return sp.getInt("is_show", 0) != 0x26;
	}
	
	public static void setNoshowGuide(Context context) {
		SharedPreferences sp = context.getSharedPreferences("local_config", Context.MODE_PRIVATE);
		// The commit is synchronous, so a later isShowGuide call sees the marker.
		sp.edit().putInt("is_show", 0x26).commit();
	}
}
