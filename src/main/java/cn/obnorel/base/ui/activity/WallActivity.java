/*
 * Hosts the offer-wall web page in a WebView built in code. onCreate builds the list URL from
 * DeviceInfo, today's finished-install count, the test flag and WallConfig's pending installs. It
 * then either loads that URL or, without a network, overlays an error panel with retry and
 * settings buttons, and it also forwards one pending ad as a pkgdown message and registers
 * PackageReceiver. On restart, WallConfig.ready triggers a rebuilt URL and WallConfig.loaded a
 * plain reload, each flag cleared once used, and the back key walks the web history before
 * leaving.
 */
package cn.obnorel.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

/**
 * 广告墙Activity
 *
 */
public class WallActivity extends Activity implements Runnable {

    Downloader downloader;
    String adTitle;
    Activity hostActivity;
    WebView webView;
    String adPkg;
    /**
     * Rewritten by every buildUrl call; the page is always loaded from this value.
     */
    String pageUrl = "";
    ProgressBar progressBar;
    private Object lock = new Object();
    /**
     * 根布局
     */
    private RelativeLayout rootLayout;
    /**
     * 拼接广告列表页面地址
     */
    private void buildUrl() {

        // The count is taken fresh on each build, so a rebuild after installs reports the new
        // number.
        int installCount = AppDao.countFinishedToday();
        StringBuilder queryBuilder = new StringBuilder();
        if (DeviceInfo.instance == null) {
            DeviceInfo.init(hostActivity);
        }
        // Device parameters come first; the code initialises DeviceInfo here if no instance exists
        // yet.
        queryBuilder.append(DeviceInfo.instance.toString());

        queryBuilder.append("installcnt=" + installCount + "&");

        if (WallConfig.active) {
            queryBuilder.append("test=1&");
        }

        queryBuilder.append("installs=");

        if (WallConfig.pendingInstalls != null
                && !WallConfig.pendingInstalls.isEmpty()) {
            for (int i = 0; i < WallConfig.pendingInstalls.size(); i++) {
                queryBuilder.append(WallConfig.pendingInstalls.get(i)).append(
                        ",");
            }

            // Drops the trailing comma only when items were appended; for example, pending [a, b]
            // gives "installs=a,b", and an empty list leaves "installs=" with no value.
            queryBuilder.deleteCharAt(queryBuilder.length() - 1);
        }

        pageUrl = WallConfig.adListUrl + "?" + queryBuilder.toString();
    }

    /**
     * @return Js处理引擎对象
     */
    public final Downloader getDownloader() {
        return downloader;
    }

    /**
     * @param webView webview
     * @param urlStr  页面地址
     */
    public final void loadPage(WebView webView, String urlStr) {
        // Loading is posted to the UI thread, so callers on other threads can use it.
        runOnUiThread(new UrlLoadRunnable(this, webView, urlStr));
    }

    @Override
    public void finish() {
        super.finish();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 使加载动画动起来
        if (hostActivity == null) {
            super.onCreate(savedInstanceState);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().requestFeature(Window.FEATURE_PROGRESS);
            hostActivity = this;
        }

        // The Downloader is created before the page loads, so getDownloader has a value from then
        // on.
        downloader = new Downloader(hostActivity);

        buildUrl();
        String urlStr = pageUrl;
        RelativeLayout.LayoutParams layoutParam = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        rootLayout = new RelativeLayout(hostActivity);
        rootLayout.setBackgroundColor(Color.DKGRAY);

        rootLayout.setLayoutParams(layoutParam);
        webView = new WebView(hostActivity);

        webView.setId(88);
        LayoutParams wvParam = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        LayoutParams progParam = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // The progress bar is centred over the full-size WebView.
        progParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        webView.setLayoutParams(wvParam);
        WebViewHelper.prepare();

        progressBar = new ProgressBar(hostActivity);

        progressBar.setEnabled(true);
        progressBar.setVisibility(View.VISIBLE);

        progressBar.setLayoutParams(progParam);

        rootLayout.addView(webView);
        rootLayout.addView(progressBar);

        hostActivity.setContentView(rootLayout);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        webView.setHorizontalScrollBarEnabled(false);

        webView.setVerticalScrollBarEnabled(false);

        // Cache, form data and history are cleared on each open, so the wall always starts from a
        // fresh page state.
        webView.clearCache(true);

        webView.clearFormData();

        webView.clearHistory();

        WebSettings webSettings = webView.getSettings();
        // A null string resets the WebView to its default user agent.
        webSettings.setUserAgentString(null);
        webSettings.setJavaScriptEnabled(true);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        webSettings.setDatabaseEnabled(true);

        String dbPath = hostActivity.getDir("database", Context.MODE_PRIVATE)
                .getPath();
        webSettings.setDatabasePath(dbPath);

        WebViewHelper.applyCache(webSettings);
        WebViewHelper.applyPolicy(webSettings);

        // 4.2 以下的 WebView 会把 Js 的全部方法(经反射)交给页面, 不注入
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(new Js(this), "adview");
        }

        webView.requestFocus(View.FOCUS_DOWN);

        if (!Build.VERSION.RELEASE.startsWith("1.")) {
            webView.setWebChromeClient(new WebQuotaChromeClient());
        }
        webView.setWebViewClient(new DetailWebViewClient(this));
        webView.setDownloadListener(new WebDownloadListener(this));

        // Without a network the page is not loaded at all; the error panel covers the WebView, and
        // the retry button is given the panel itself.
        if (!AppUtils.isNetworkAvailable(hostActivity)) {

            final Activity ac = hostActivity;
            progressBar.setVisibility(View.GONE);
            LinearLayout errorLayout = new LinearLayout(ac);
            errorLayout.setBackgroundColor(Color.DKGRAY);
            errorLayout.setOrientation(LinearLayout.VERTICAL);
            errorLayout.setGravity(Gravity.CENTER);

            final int dip5 = AppUtils.dipToPx(ac, 5.0F);

            TextView errorMsgView = new TextView(ac);
            errorMsgView.setTextColor(Color.WHITE);

            errorMsgView.setText("网络连接失败,请查看网络设置");
            errorMsgView.setTextSize(14);
            errorMsgView.setVisibility(View.VISIBLE);
            errorMsgView.setGravity(Gravity.CENTER);

            errorLayout.addView(errorMsgView);

            // Both buttons share one parameter object: 170 by 40 dp with a 5 dp top margin.
            LinearLayout.LayoutParams btnParam = new LinearLayout.LayoutParams(
                    AppUtils.dipToPx(ac, 170.0F), AppUtils.dipToPx(ac, 40.0F));

            btnParam.topMargin = dip5;
            Button retryBtn = new Button(ac);
            retryBtn.setText("刷新");
            retryBtn.setPadding(1, 1, 1, 1);
            retryBtn.setGravity(Gravity.CENTER);

            retryBtn.setLayoutParams(btnParam);
            retryBtn.setOnClickListener(new RetryClickListener(this,
                    errorLayout));
            Button setNetBtn = new Button(ac);
            setNetBtn.setPadding(1, 1, 1, 1);
            setNetBtn.setText("设置网络");
            setNetBtn.setGravity(Gravity.CENTER);
            setNetBtn.setLayoutParams(btnParam);

            setNetBtn.setOnClickListener(new SettingsClickListener(this));

            errorLayout.addView(retryBtn);
            errorLayout.addView(setNetBtn);
            RelativeLayout.LayoutParams errorLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            errorLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            rootLayout.addView(errorLayout, errorLayoutParams);

        } else {
            loadPage(webView, pageUrl);
        }

        // At most one pending ad is forwarded per open, and messaging errors are swallowed so the
        // screen still appears.
        AdTask post = AppDao.findPendingAd();

        if (post != null) {
            try {
                TaskMessenger messenger = new TaskMessenger(hostActivity);

                Bundle bundle = new Bundle();
                bundle.putString("type", "pkgdown");
                bundle.putString("pkg", post.getPkg());

                messenger.send(bundle);

            } catch (Exception e) {
            }
        }

        // Registered on the application context so the receiver is not tied to this Activity
        // instance.
        PackageReceiverRegistrar.register(this.getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent ev) {
        // Keys other than back return false without calling super.
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes one step back in the web history first and leaves the screen only when
            // there is no history.
            if (webView.canGoBack()) {
                webView.goBack();

                handled = true;
            } else {
                handled = super.onKeyDown(keyCode, ev);
            }
        }
        return handled;
    }

    @Override
    protected void onNewIntent(Intent newIt) {
        super.onNewIntent(newIt);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A ready flag means the URL must be rebuilt to pick up new counts and pending installs,
        // not just reloaded.
        if (WallConfig.ready) {
            buildUrl();
            loadPage(webView, pageUrl);
            WallConfig.ready = false;
        }

        // When both flags are set, the rebuilt page is loaded first and then reloaded.
        if (WallConfig.loaded) {
            WallConfig.loaded = false;
            webView.reload();
        }
    }

    @Override
    public void run() {
        synchronized (lock) {

        }

    }
}
