/*
 * Shows the page at the "url" extra in a WebView with JavaScript on. The title is the "title"
 * extra, or "详情" when that extra is empty or missing. A progress bar shows while each page loads.
 * Back, from the title-bar arrow or the system key, first steps back through the WebView's history
 * and closes the screen with a slide only when there is none. Resume and pause go to Umeng
 * analytics.
 */
package cn.obnorel.base.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.obnorel.base.utils.AnimUtils;

import com.umeng.analytics.MobclickAgent;

/**
 * 站内网页：加载extra中的url，标题取extra中的title
 * 
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_title;
	private ImageView btn_back;

	private WebView webView;
	private ProgressBar progress_bar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		initView();

		// initView must run first, since it creates webView and its client.
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回键
		case R.id.btn_left:
			// The arrow reuses the back-key logic, so it also steps back through page history
			// first.
			onBackPressed();
			break;
		default:
			break;
		}
	}

	private void initView() {
		btn_back = (ImageView) findViewById(R.id.btn_left);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setImageResource(R.drawable.bg_btn_back);
		btn_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setVisibility(View.VISIBLE);
		String title = getIntent().getStringExtra("title");
		// TextUtils.isEmpty covers both a missing extra, which is null, and an empty string.
		tv_title.setText(TextUtils.isEmpty(title) ? "详情" : title);

		progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接在本页打开，加载完成前显示进度条
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The bar is shown on every page start, including links followed inside the page,
				// and hidden when that page finishes.
				progress_bar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progress_bar.setVisibility(View.GONE);
			}
		});
	}

	// 有上一页时先返回上一页
	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
			AnimUtils.slideToRight(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
