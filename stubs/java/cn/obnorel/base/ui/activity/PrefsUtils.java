// Stand-in for the offer-wall SDK's preferences helper.
package cn.obnorel.base.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;

final class PrefsUtils {

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("offerwall", Context.MODE_PRIVATE);
	}

	static void putValue(Context context, String key, Object value) {
		SharedPreferences.Editor editor = prefs(context).edit();
		if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else {
			editor.putString(key, String.valueOf(value));
		}
		editor.commit();
	}
}
