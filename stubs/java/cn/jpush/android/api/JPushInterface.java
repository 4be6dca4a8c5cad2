// Stand-in for the JPush client: there is no push service to join, so no message ever arrives.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void init(Context context) {
	}
}
