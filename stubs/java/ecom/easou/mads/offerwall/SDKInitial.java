// Stand-in for the Easou offer wall's start-up.
package ecom.easou.mads.offerwall;

import android.content.Context;

public class SDKInitial {

	public static void initialize(Context context) {
	}
}
