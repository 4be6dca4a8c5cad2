/*
 * Shows a network card's account and password, read once from the "account" and "pwd" intent
 * extras, and lets the user copy either one through StringUtils.copyContent. A single click
 * handler serves both copy buttons and the back arrow, which closes the screen with a slide.
 * Resume and pause go to Umeng analytics.
 */
package cn.obnorel.base.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obnorel.base.utils.AnimUtils;
import cn.obnorel.base.utils.StringUtils;

import com.umeng.analytics.MobclickAgent;

/**
 * 上网卡账号密码：显示账号、密码，可复制
 */
public class NetCardLinkActivity extends BaseActivity implements View.OnClickListener {

	private ImageView btn_back;
	private TextView tv_title;
	private TextView tv_account, tv_pwd;
	private Button btn_copy_account, btn_copy_pwd;

	private String account, pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_net_card_link);
		// The extras are read before initView so the labels can show them; a missing extra stays
		// null and its label then reads "null" after the prefix.
		account = getIntent().getStringExtra("account");
		pwd = getIntent().getStringExtra("pwd");
		initView();
	}

	@Override
	public void onClick(View v) {
		// Buttons are told apart by view id; clicks from any other view fall through and do
		// nothing.
		switch (v.getId()) {
		case R.id.btn_copy_account:
			//复制账号
			StringUtils.copyContent(this, account);
			break;
		case R.id.btn_copy_pwd:
			//复制密码
			StringUtils.copyContent(this, pwd);
			break;
		case R.id.btn_left:
			finish();
			AnimUtils.slideToRight(this);
			break;
		}
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText("上网账号");

		btn_back = (ImageView) findViewById(R.id.btn_left);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setImageResource(R.drawable.bg_btn_back);
		btn_back.setOnClickListener(this);

		tv_account = (TextView) findViewById(R.id.tv_account);
		tv_account.setText("账号:" + account);
		tv_pwd = (TextView) findViewById(R.id.tv_pwd);
		tv_pwd.setText("密码:" + pwd);

		btn_copy_account = (Button) findViewById(R.id.btn_copy_account);
		btn_copy_account.setOnClickListener(this);
		btn_copy_pwd = (Button) findViewById(R.id.btn_copy_pwd);
		btn_copy_pwd.setOnClickListener(this);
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
