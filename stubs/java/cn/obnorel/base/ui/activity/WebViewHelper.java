// Stand-in for the offer-wall SDK's WebView settings helper.
package cn.obnorel.base.ui.activity;

import android.webkit.CookieManager;
import android.webkit.WebSettings;

final class WebViewHelper {

	static void prepare() {
		CookieManager.getInstance().setAcceptCookie(true);
	}

	static void applyCache(WebSettings settings) {
		settings.setDomStorageEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

	static void applyPolicy(WebSettings settings) {
		settings.setAllowFileAccess(false);
		settings.setSupportZoom(false);
	}
}
