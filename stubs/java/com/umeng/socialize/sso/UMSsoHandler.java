// Stand-in for the Umeng social SDK's single-sign-on handler: there is no platform client to sign in with.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Unlike Umeng, this registers nothing with the config.
	 */
	public void addToSocialSDK() {
	}
}
