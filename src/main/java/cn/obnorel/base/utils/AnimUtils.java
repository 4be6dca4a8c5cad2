/*
 * Applies enter and exit transition animations to the activity passed as context. Each call
 * belongs right after startActivity or finish, and the context must be an Activity or the cast
 * throws ClassCastException.
 */
package cn.obnorel.base.utils;

import android.app.Activity;
import android.content.Context;

import cn.obnorel.base.ui.activity.R;

public class AnimUtils {

	public static void slideToLeft(Context context) {
		((Activity)context).overridePendingTransition(R.anim.slide_right_in, R.anim.none);
	}
	
	public static void slideToRight(Context context) {
		((Activity)context).overridePendingTransition(R.anim.none, R.anim.slide_right_out);
	}
	
	public static void slideToUp(Context context) {
		((Activity)context).overridePendingTransition(R.anim.slide_up_in, R.anim.none);
	}
	
	public static void slideToDown(Context context) {
		((Activity)context).overridePendingTransition(R.anim.none, R.anim.slide_up_out);
	}
}
