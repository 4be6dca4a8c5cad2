// Stand-in for ShareSDK's resource lookup: finds a resource id by name, 0 when there is none.
package cn.sharesdk.framework.utils;

import android.content.Context;

public class R {

	public static int getResId(Class<?> rClass, String name) {
		try {
			return rClass.getField(name).getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}

	public static int getStringRes(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}
}
