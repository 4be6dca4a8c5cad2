/*
 * Closing screen after registration with three exits. The finish and back buttons just close it,
 * the seckill entry opens SeckillActivity first, and the link entry sends an "ACTION_GO_LINK"
 * broadcast for a receiver elsewhere to act on. Every exit finishes this screen and plays the
 * slide-to-right transition.
 */
package cn.obnorel.base.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.obnorel.base.R;
import cn.obnorel.base.utils.AnimUtils;

import com.umeng.analytics.MobclickAgent;

public class RegisterFinishAcitivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_title;

	private ImageView btn_back;

	// 完成注册按钮
	private Button btn_register_finish;

	// 秒杀入口与链接入口
	private RelativeLayout layout_seckill, layout_link;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_finish);
		ininView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register_finish:
		// Falls through, so the finish button and the back arrow share the same close path.
		case R.id.btn_left:
			finish();
			AnimUtils.slideToRight(this);
			break;
		case R.id.layout_seckill:
			openActivity(this, SeckillActivity.class, null);
			finish();
			AnimUtils.slideToRight(this);
			break;
		case R.id.layout_link:
			// Only the action string is set; no extras go with this broadcast.
			Intent intent = new Intent("ACTION_GO_LINK");
			sendBroadcast(intent);
			finish();
			AnimUtils.slideToRight(this);
			break;
		}
	}

	private void ininView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("注册");
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setTextColor(getResources().getColor(R.color.text_deep_title));

		btn_back = (ImageView) findViewById(R.id.btn_left);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setImageResource(R.drawable.bg_btn_back);
		btn_back.setOnClickListener(this);

		btn_register_finish = (Button) findViewById(R.id.btn_register_finish);
		btn_register_finish.setOnClickListener(this);

		layout_seckill = (RelativeLayout) findViewById(R.id.layout_seckill);
		layout_seckill.setOnClickListener(this);

		layout_link = (RelativeLayout) findViewById(R.id.layout_link);
		layout_link.setOnClickListener(this);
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
