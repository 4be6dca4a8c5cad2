/*
 * Handles downloads started in the wall's WebView: with no ad package recorded on the host it
 * hands the URL to an external viewer, otherwise it passes the package, title and download URL to
 * the host's Downloader. Only the URL is used; the user agent, content disposition, MIME type and
 * length are ignored.
 */
package cn.obnorel.base.ui.activity;

import android.webkit.DownloadListener;

final class WebDownloadListener implements DownloadListener {
    final WallActivity host;

    WebDownloadListener(WallActivity paramWallActivity) {
        this.host = paramWallActivity;
    }

    public final void onDownloadStart(String paramString1, String paramString2, String paramString3, String paramString4, long paramLong) {
        if (AppUtils.isEmpty(this.host.adPkg)) {
            AppUtils.openUrl(this.host.hostActivity, paramString1);
            return;
        }
        this.host.downloader.downloadApp(this.host.adPkg, this.host.adTitle, paramString1);
    }
}
