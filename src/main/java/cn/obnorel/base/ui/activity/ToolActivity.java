/*
 * A menu screen with two rows: network speed test opens NetTestActivity and system info opens
 * SystemInfoActivity. Both open through openActivity and leave this screen underneath. The back
 * arrow closes it with a slide, and resume and pause go to Umeng analytics.
 */
package cn.obnorel.base.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.obnorel.base.utils.AnimUtils;

import com.umeng.analytics.MobclickAgent;

/**
 * 工具：网络测速、系统信息
 */
public class ToolActivity extends BaseActivity implements View.OnClickListener {

	private ImageView btn_back;
	private TextView tv_title;
	private RelativeLayout layout_testnet;	//网络测速
	private RelativeLayout layout_sysinfo;	//系统信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tool);
		initView();
	}

	@Override
	public void onClick(View v) {
		// One listener serves both rows and the back arrow, told apart by view id; other ids are
		// ignored.
		switch (v.getId()) {
		case R.id.layout_testnet:
			// Passing null sends no extras to the opened screen.
			openActivity(this, NetTestActivity.class, null);
			break;
		case R.id.layout_sysinfo:
			openActivity(this, SystemInfoActivity.class, null);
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
		tv_title.setText("工具");

		btn_back = (ImageView) findViewById(R.id.btn_left);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setImageResource(R.drawable.bg_btn_back);
		btn_back.setOnClickListener(this);

		layout_testnet = (RelativeLayout) findViewById(R.id.layout_testnet);
		layout_testnet.setOnClickListener(this);

		layout_sysinfo = (RelativeLayout) findViewById(R.id.layout_sysinfo);
		layout_sysinfo.setOnClickListener(this);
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
