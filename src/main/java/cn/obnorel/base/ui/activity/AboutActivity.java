/*
 * "About us" screen showing the installed version name, the website row, a QQ group number and a
 * Sina Weibo follow row. Taps go to onClick: the website opens in a browser, the Weibo row first
 * asks for confirmation in a dialog, and back finishes with a slide animation. The layout is set
 * after BaseActivity.onCreate has run its hooks, so the base class's title-bar bindings find no
 * views and its back handler is not attached. That is why initView wires the title and back button
 * itself.
 */
package cn.obnorel.base.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.obnorel.base.utils.AnimUtils;

import com.umeng.analytics.MobclickAgent;

/**
 * 关于我们：版本、官网、QQ群、关注新浪微博
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

	/** 官方QQ群 */
	private static final String QQ_GROUP = "YOUR_QQ_GROUP";
	/** 官方新浪微博 */
	private static final String SINA_WEIBO_URL = "http://weibo.example/";

	private ImageView btn_back;
	private TextView tv_title;
	private TextView tv_version_name;
	private RelativeLayout layout_web;
	private TextView tv_qq;
	private RelativeLayout layout_sina;

	/**
	 * setContentView must come before initView, because every findViewById there relies on this
	 * layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_web:
			openWeb(getString(R.string.text_app_web));
			break;
		case R.id.layout_sina:
			showAttentionDialog();
			break;
		case R.id.btn_left:
			// finish comes before the slide-right animation so the exit transition applies to this
			// screen closing.
			finish();
			AnimUtils.slideToRight(this);
			break;
		}
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText("关于我们");

		btn_back = (ImageView) findViewById(R.id.btn_left);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setImageResource(R.drawable.bg_btn_back);
		btn_back.setOnClickListener(this);

		tv_version_name = (TextView) findViewById(R.id.tv_version_name);
		// The app's own package name is looked up, so the exception is not expected. If it is
		// thrown, the label keeps the layout's text.
		try {
			tv_version_name.setText("版本：" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		tv_qq = (TextView) findViewById(R.id.tv_qq);
		tv_qq.setText(QQ_GROUP);

		layout_web = (RelativeLayout) findViewById(R.id.layout_web);
		layout_web.setOnClickListener(this);

		layout_sina = (RelativeLayout) findViewById(R.id.layout_sina);
		layout_sina.setOnClickListener(this);
	}

	/** 用系统浏览器打开 */
	private void openWeb(String url) {
		// ACTION_VIEW with an http URL lets the system pick a browser; no check is made that one
		// exists.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/** 关注新浪微博 */
	private void showAttentionDialog() {
		// The dialog is final so the button listeners can dismiss the same instance.
		final Dialog dialog = new Dialog(this, R.style.dialog);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_attention_sina_weibo, null);
		dialog.setContentView(view);
		view.findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before leaving, so it is not left showing behind the
				// browser.
				dialog.dismiss();
				openWeb(SINA_WEIBO_URL);
			}
		});
		dialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MobclickAgent's onResume and onPause calls are paired so the analytics library can time
		// each visit to this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
