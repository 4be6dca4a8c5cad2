// Stand-in for the offer-wall SDK's chrome client: grants the wall page's web database the room it asks for.
package cn.obnorel.base.ui.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebStorage;

final class WebQuotaChromeClient extends WebChromeClient {

	@Override
	public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize,
			long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
		quotaUpdater.updateQuota(estimatedDatabaseSize * 2);
	}
}
