/*
 * Static helpers over the package manager and the clock. They return the installed version code,
 * say whether a package is installed, and throttle clicks through one shared timestamp.
 */
package cn.obnorel.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {
	/**
	 * Shared by every caller of isFastDoubleClick, so a click on any screen opens the window for
	 * the next one.
	 */
	private static long lastClickTime;

	/**
	 * 当前安装的版本号
	 */
	public static int getVerCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * 是否安装了某个应用
	 */
	public static boolean isInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 是否是快速连续点击（间隔小于800毫秒）
	 */
	public static boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		boolean fast = now - lastClickTime < 800;
		// This is updated even on a fast click, so clicks at t, t+700 and t+1400 ms are fast after
		// the first, because each gap is under 800.
		lastClickTime = now;
		return fast;
	}
}
