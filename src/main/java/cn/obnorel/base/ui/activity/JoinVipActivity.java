/*
 * Join-membership screen, step one: it collects a phone number and password and passes both on to
 * JoinVipCodeActivity, which handles the code step. Existing users go to LoginActivity instead
 * with tag "join_vip". onClick routes the three buttons, and both forward paths finish this screen
 * so back does not return to it. The layout is set after BaseActivity.onCreate, so the title bar
 * and back button are bound here.
 */
package cn.obnorel.base.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obnorel.base.utils.AnimUtils;

import com.umeng.analytics.MobclickAgent;

/**
 * 加入会员界面：填写手机号和密码，下一步填写验证码；老用户登录后加入
 */
public class JoinVipActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_title;
	private ImageView btn_left;

	private EditText et_phone, et_pwd;
	private Button btn_register;
	private TextView tv_old_user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_vip);
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register:// 下一步
			next();
			break;
		case R.id.tv_old_user:// 老用户登录后加入会员
			Bundle bundle = new Bundle();
			// LoginActivity receives the "join_vip" tag so it can tell that this login is for
			// joining membership.
			bundle.putString("tag", "join_vip");
			openActivity(this, LoginActivity.class, bundle);
			// finish follows openActivity so this screen leaves the back stack.
			finish();
			break;
		case R.id.btn_left:
			finish();
			AnimUtils.slideToRight(this);
			break;
		}
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("加入会员");
		tv_title.setVisibility(View.VISIBLE);
		btn_left = (ImageView) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setImageResource(R.drawable.bg_btn_back);
		btn_left.setOnClickListener(this);

		et_phone = (EditText) findViewById(R.id.et_phone);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		btn_register = (Button) findViewById(R.id.btn_register);
		btn_register.setOnClickListener(this);
		tv_old_user = (TextView) findViewById(R.id.tv_old_user);
		tv_old_user.setOnClickListener(this);
	}

	private void next() {
		// Input is not trimmed, so spaces alone pass these emptiness checks.
		String phone = et_phone.getText().toString();
		String pwd = et_pwd.getText().toString();
		// The phone is checked before the password, so only one prompt shows at a time.
		if (TextUtils.isEmpty(phone)) {
			showToast("请输入手机号");
		} else if (TextUtils.isEmpty(pwd)) {
			showToast("请输入密码");
		} else {
			Bundle bundle = new Bundle();
			// The keys "phone" and "pwd" must match what JoinVipCodeActivity reads.
			bundle.putString("phone", phone);
			bundle.putString("pwd", pwd);
			openActivity(this, JoinVipCodeActivity.class, bundle);
			finish();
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
