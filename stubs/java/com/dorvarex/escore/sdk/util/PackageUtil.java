// Stand-in for the YJF SDK's package helper.
package com.dorvarex.escore.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PackageUtil {

	public static boolean isInstalled(Context context, String pkg) {
		try {
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
