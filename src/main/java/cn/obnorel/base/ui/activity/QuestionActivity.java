/*
 * Shows a frequently asked questions page by loading a bundled HTML asset into a WebView under a
 * titled header with a back button, and reports resume and pause to the analytics agent.
 */
package cn.obnorel.base.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obnorel.base.R;
import cn.obnorel.base.utils.AnimUtils;

import com.umeng.analytics.MobclickAgent;

public class QuestionActivity extends BaseActivity {

	private TextView tv_title;
	private ImageView btn_back;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText("常见问题");

		btn_back = (ImageView) findViewById(R.id.btn_left);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setImageResource(R.drawable.bg_btn_back);
		// Back finishes the screen and then plays the slide-to-right exit animation.
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				AnimUtils.slideToRight(QuestionActivity.this);
			}
		});

		webView = (WebView) findViewById(R.id.webView);
		// The page is read from the app's assets, so it needs no network.
		webView.loadUrl("file:///android_asset/faq.html");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Paired with onPause below so the analytics agent can track this screen's session.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}
}
