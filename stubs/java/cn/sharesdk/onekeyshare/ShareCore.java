// Stand-in for OnekeyShare's ShareCore: no platform's client app is installed here, so none shares through one.
package cn.sharesdk.onekeyshare;

import android.content.Context;

public class ShareCore {

	public static boolean isUseClientToShare(Context context, String platformName) {
		return false;
	}
}
