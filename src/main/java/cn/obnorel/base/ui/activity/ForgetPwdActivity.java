/*
 * Resets a forgotten password with a phone verification code. The user first requests a code for
 * the entered mobile number through getCode, then finishReset sends the mobile number, new
 * password and code. Each request opens a progress dialog in onStart and closes it in its other
 * callbacks. A 200 code in the parsed reply means success, and a successful reset closes the
 * screen with a slide transition.
 */
package cn.obnorel.base.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obnorel.base.R;
import cn.obnorel.base.data.BaseReturnData;
import cn.obnorel.base.https.FWHttpClient;
import cn.obnorel.base.utils.AnimUtils;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView tv_title;
	private ImageView btn_left;//返回
	private EditText et_mobile;
	private EditText et_code;
	private EditText et_new_pwd;
	private Button btn_get_code;
	private Button btn_finish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_code:
			getCode();
			break;
		case R.id.btn_finish:
			//完成
			finishReset();
			break;
		case R.id.btn_left:
			finish();
			AnimUtils.slideToRight(this);
			break;
		default:
			break;
		}
	}
	
	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("重置密码");
		tv_title.setVisibility(View.VISIBLE);
		btn_left = (ImageView) findViewById(R.id.btn_left);
		btn_left.setImageResource(R.drawable.bg_btn_back);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(this);
		btn_get_code = (Button) findViewById(R.id.btn_get_code);
		btn_get_code.setOnClickListener(this);
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		btn_finish = (Button) findViewById(R.id.btn_finish);
		btn_finish.setOnClickListener(this);
		
		et_code = (EditText) findViewById(R.id.et_code);
		et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
	}

	/**
	 * Only emptiness is checked here; any other number is sent exactly as typed.
	 */
	private void getCode() {
		String mobile = et_mobile.getText().toString();
		if(TextUtils.isEmpty(mobile)){
			showToast("请填入手机号");
		}else{
			FWHttpClient.getRegisterCode(false, mobile, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
					showProgressDialog("获取中...");
				}
				
				// onStopped fires only when the request is cancelled; success and failure close
				// the dialog themselves.
				@Override
				public void onStopped() {
					super.onStopped();
					closeProgressDialog();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					closeProgressDialog();
					Gson gson = new Gson();
					try {
						// A malformed body is caught and only printed, so the user sees no toast
						// at all.
						BaseReturnData returnData = gson.fromJson(responseInfo.result, BaseReturnData.class);
						if(returnData.getCode() == 200){
							showToast("获取成功请继续");
						}else{
							showToast(returnData.getDetail());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException e, String s) {
					showToast("获取失败");
					closeProgressDialog();
				}
			});
		}
	}
	
	/**
	 * Reads all three fields at click time, so edits made after the code was requested are what
	 * gets sent.
	 */
	private void finishReset() {
		String mobile = et_mobile.getText().toString();
		String code = et_code.getText().toString();
		String pwd = et_new_pwd.getText().toString();
		// All three fields must be non-empty; whitespace-only input counts as filled because
		// TextUtils.isEmpty doesn't trim.
		if(TextUtils.isEmpty(mobile) || TextUtils.isEmpty(code)
				|| TextUtils.isEmpty(pwd)){
			showToast("请填入完整信息");
		}else{
			// The argument order is mobile, password, code, unlike the field order on screen.
			FWHttpClient.resetPwd(mobile, pwd, code, new RequestCallBack<String>(){

				@Override
				public void onStart() {
					super.onStart();
					showProgressDialog("正在提交...");
				}

				@Override
				public void onStopped() {
					super.onStopped();
					closeProgressDialog();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					closeProgressDialog();
					Gson gson = new Gson();
					try {
						BaseReturnData returnData = gson.fromJson(responseInfo.result, BaseReturnData.class);
						// Only a 200 reply closes the activity; any other code shows the server's
						// detail and keeps the form filled so the user can correct it.
						if(returnData.getCode() == 200){
							showToast("修改成功");
							finish();
							AnimUtils.slideToRight(ForgetPwdActivity.this);
						}else{
							showToast(returnData.getDetail());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException e, String s) {
					// A network failure likewise leaves the form intact for another try.
					showToast("修改失败");
					closeProgressDialog();
				}
				
			});
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking needs onResume and onPause paired for each activity.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
