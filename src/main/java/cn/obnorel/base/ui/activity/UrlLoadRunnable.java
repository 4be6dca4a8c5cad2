/*
 * Wraps one WebView.loadUrl call with a fixed view and URL so it can be posted and run later; like
 * any WebView call it must run on the UI thread.
 */
package cn.obnorel.base.ui.activity;

import android.webkit.WebView;

final class UrlLoadRunnable implements Runnable {
    final WallActivity host;

    UrlLoadRunnable(WallActivity paramWallActivity,
                    WebView paramWebView, String paramString) {
        this.host = paramWallActivity;
        this.webView = paramWebView;
        this.url = paramString;
    }

    public final void run() {
        this.webView.loadUrl(this.url);
    }

    final WebView webView;
    final String url;
}
