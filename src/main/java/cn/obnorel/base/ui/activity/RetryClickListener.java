/*
 * Retry button handler for the wall page: with the network up it shows the spinner, hides the
 * retry layout and reloads the host's current pageUrl, otherwise it only shows a
 * connection-failure toast and leaves the layout visible.
 */
package cn.obnorel.base.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

final class RetryClickListener implements View.OnClickListener {
    final WallActivity owner;

    RetryClickListener(WallActivity paramWallActivity, LinearLayout paramLinearLayout) {
        this.owner = paramWallActivity;
        this.retryLayout = paramLinearLayout;
    }

    public final void onClick(View paramView) {
        if (AppUtils.isNetworkAvailable(this.owner.hostActivity)) {
            this.owner.progressBar.setVisibility(View.VISIBLE);
            this.retryLayout.setVisibility(View.GONE);
            this.owner.loadPage(this.owner.webView, this.owner.pageUrl);
            return;
        }
        Toast.makeText(this.owner.hostActivity, "网络连接失败,请查看网络设置", Toast.LENGTH_LONG).show();
    }

    final LinearLayout retryLayout;
}
