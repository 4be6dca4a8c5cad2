/*
 * First step of sign-up: reads the phone and password fields, asks the server for a verification
 * code for that phone, and on a 200 reply opens RegisterCodeActivity with both values and closes
 * itself. A progress dialog covers the request, and error details from the server are toasted. The
 * "old user" link swaps this screen for LoginActivity. Resume and pause go to Umeng analytics.
 */
package cn.obnorel.base.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obnorel.base.data.BaseReturnData;
import cn.obnorel.base.https.FWHttpClient;
import cn.obnorel.base.utils.AnimUtils;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

/**
 * 注册界面：填写手机号和密码，获取验证码后进入填写验证码界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_title;
	private ImageView btn_left;

	private EditText et_phone, et_pwd;
	private Button btn_register;
	private TextView tv_old_user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register:// 获取验证码
			getCode();
			break;
		case R.id.tv_old_user:// 老用户登录
			// finish() removes this screen after opening login, so back from login does not return
			// to registration.
			openActivity(this, LoginActivity.class, null);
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
		tv_title.setText("注册");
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

	/**
	 * Checks the phone first, then the password, and toasts the first one that is empty; a request
	 * is sent only when both are present. No format check is made, so any non-empty text goes to
	 * the server.
	 */
	private void getCode() {
		// Final locals let the anonymous callback carry the values read at tap time, so edits made
		// while the request runs are not passed on.
		final String mobile = et_phone.getText().toString();
		final String pwd = et_pwd.getText().toString();
		if (TextUtils.isEmpty(mobile)) {
			showToast("请输入手机号");
		} else if (TextUtils.isEmpty(pwd)) {
			showToast("请输入密码");
		} else {
			FWHttpClient.getRegisterCode(true, mobile, new RequestCallBack<String>() {

				@Override
				public void onStart() {
					super.onStart();
					showProgressDialog("获取验证码...");
				}

				@Override
				public void onStopped() {
					super.onStopped();
					closeProgressDialog();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// The dialog is closed on every path: here, in onFailure and in onStopped.
					closeProgressDialog();
					Gson gson = new Gson();
					try {
						// A body that is not valid JSON, or an empty one that Gson turns into
						// null, throws here. The catch only prints it, so the dialog closes with
						// no message.
						BaseReturnData returnData = gson.fromJson(responseInfo.result, BaseReturnData.class);
						// Any code but 200 shows the server's detail text and keeps the user on
						// this form.
						if (returnData.getCode() != 200) {
							showToast(returnData.getDetail());
						} else {
							Bundle bundle = new Bundle();
							bundle.putString("mobile", mobile);
							bundle.putString("pwd", pwd);
							// The code screen gets the phone and password under "mobile" and
							// "pwd"; finishing here means back from the code screen skips this
							// form.
							openActivity(RegisterActivity.this, RegisterCodeActivity.class, bundle);
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException e, String s) {
					// A network or HTTP failure gives a fixed message instead of the server's
					// detail.
					showToast("获取验证码失败");
					closeProgressDialog();
				}
			});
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
