/*
 * Shows an invite screen whose button shares a fixed promotional text through ShareUtils, while
 * the back button finishes the screen and slides it out to the right.
 */
package cn.obnorel.base.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obnorel.base.utils.AnimUtils;
import cn.obnorel.base.utils.ShareUtils;

import com.umeng.analytics.MobclickAgent;

/**
 * 邀请朋友
 */
public class InviteFriendActivity extends BaseActivity implements OnClickListener {

	private ImageView btn_back;
	private TextView tv_title;
	private Button btn_invite;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_invite_friend);
		initView();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_invite:
			String message="我正在使用WiFi免费通，可以免费换上网卡话费卡，你也来试试吧。#WiFi免费通# 下载地址：http://download.example";
			// Only the text message is filled in; the remaining arguments are passed as false,
			// null, an empty string and null.
			ShareUtils.share(this, false, null, message, "", null);
			
			break;
		case R.id.btn_left:
			finish();
			// The slide animation is requested right after finish so the closing screen leaves to
			// the right.
			AnimUtils.slideToRight(this);
			break;
		}
	}
	
	private void initView(){
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText("邀请朋友");
		
		btn_back=(ImageView) findViewById(R.id.btn_left);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setImageResource(R.drawable.bg_btn_back);
		btn_back.setOnClickListener(this);
		
		btn_invite=(Button) findViewById(R.id.btn_invite);
		btn_invite.setOnClickListener(this);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking, paired with onPause.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
