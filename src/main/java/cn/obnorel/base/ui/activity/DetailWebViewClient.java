package cn.obnorel.base.ui.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLDecoder;

final class DetailWebViewClient extends WebViewClient {
    final WallActivity host;

    DetailWebViewClient(WallActivity paramWallActivity) {
        this.host = paramWallActivity;
    }

    /**
     * Always returns true, so the WebView never follows a link itself; pages that stay in the wall
     * are loaded through host.loadPage.
     */
    public final boolean shouldOverrideUrlLoading(WebView paramWebView,
                                                  String paramString) {
        if (paramString.startsWith("tel:")) {
            AppUtils.dialPhone(this.host.hostActivity, paramString.substring(4));
        } else if (paramString.startsWith("market:")) {
            AppUtils.openUrl(this.host.hostActivity, paramString);
        } else if (paramString.startsWith("load://")) {
            String str = URLDecoder.decode(paramString.substring(7));
            AdTask localAdTask = new AdTask(str);
            this.host.adPkg = localAdTask.getPkg();
            this.host.adTitle = localAdTask.getTitle();
            AppDao.saveAd(localAdTask);
            paramString = localAdTask.getAppUrl();
            this.host.loadPage(paramWebView, paramString);
        } else if (Uri.parse(WallConfig.adListUrl).getHost().equals(Uri.parse(paramString).getHost())) {
            this.host.loadPage(paramWebView, paramString);
        } else {
            // 墙以外的页面不在带 adview 的 WebView 里打开
            AppUtils.openUrl(this.host.hostActivity, paramString);
        }
        return true;
    }

    /**
     * Reveals the WebView and hides the spinner once the page has loaded.
     */
    public final void onPageFinished(WebView paramWebView, String paramString) {
        super.onPageFinished(paramWebView, paramString);
        this.host.webView.setVisibility(View.VISIBLE);
        this.host.progressBar.setVisibility(View.GONE);
    }

    public final void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap) {
        super.onPageStarted(paramWebView, paramString, paramBitmap);
        this.host.progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the error description in a toast; the failing URL, paramString2, is not used.
     */
    public final void onReceivedError(WebView paramWebView, int paramInt, String paramString1, String paramString2) {
        AppUtils.showToast(this.host.hostActivity, "出错啦! " + paramString1);
    }
}
