/*
 * Signs a user in and chains the follow-up requests a login needs. startLogin checks both fields
 * and calls FWHttpClient.login. On code 200 it stores the account, an SHA hash of the password,
 * the session id and the login time in the preferences sp, then getUserInfo fetches and stores the
 * profile and broadcasts "LOGIN_SUCCESS". Next, joinVip runs when the screen was opened with tag
 * "join_vip" and the user's vip field is 1; otherwise getUserScore loads the score into
 * RunTimeData and closes the screen. One progress dialog spans the chain, opened when login starts
 * and closed by whichever later callback ends it.
 */
package cn.obnorel.base.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obnorel.base.RunTimeData;
import cn.obnorel.base.bean.User;
import cn.obnorel.base.data.BaseReturnData;
import cn.obnorel.base.data.LoginReturnData;
import cn.obnorel.base.data.UserInfoReturnData;
import cn.obnorel.base.https.FWHttpClient;
import cn.obnorel.base.utils.AnimUtils;
import cn.obnorel.base.utils.SHAUtil;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 * 
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	// 标题栏

	private TextView tv_title, tv_right;
	private ImageView btn_left;

	// 帐号输入框、密码输入框
	private EditText et_accout, et_pwd;
	private Button btn_login;

	private TextView tv_forget_pwd;

	/**
	 * Holds the intent extra "tag"; only the value "join_vip" changes behaviour, steering
	 * getUserInfo to joinVip.
	 */
	private String tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		tag = getIntent().getStringExtra("tag");
		initView();

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_login:// 登录
			startLogin();
			break;

		case R.id.tv_forget_pwd: // 忘记密码
			openActivity(LoginActivity.this, ForgetPwdActivity.class, null);
			break;
		case R.id.btn_left:// 返回键
			finish();
			AnimUtils.slideToRight(this);
			break;
		// Registration replaces this screen rather than stacking on top of it, so going back from
		// registration does not return to the login form.
		case R.id.tv_right:// 注册
			openActivity(LoginActivity.this, RegisterActivity.class, null);
			finish();

			break;
		default:
			break;
		}
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("登录");
		tv_title.setVisibility(View.VISIBLE);
		btn_left = (ImageView) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setImageResource(R.drawable.bg_btn_back);
		btn_left.setOnClickListener(this);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("注册");
		tv_right.setTextColor(getResources().getColor(R.color.text_main_red));
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setOnClickListener(this);

		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_accout = (EditText) findViewById(R.id.et_accout);
		// Any IME action on the password field, such as Done or Enter, starts login; returning
		// true consumes the event.
		et_pwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				startLogin();
				return true;
			}
		});

		tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
		tv_forget_pwd.setOnClickListener(this);
	}

	private void startLogin() {
		final String accout = et_accout.getText().toString();
		final String pwd = et_pwd.getText().toString();

		// Empty fields are caught here and no request is sent. The account is checked first, so
		// with both fields empty only the account prompt shows.
		if (TextUtils.isEmpty(accout))
			showToast("请输入账号");
		else if (TextUtils.isEmpty(pwd))
			showToast("请输入密码");
		else {

			FWHttpClient.login(accout, pwd, new RequestCallBack<String>() {
				@Override
				public void onStart() {

					super.onStart();
					showProgressDialog("正在登录...");
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Gson gson = new Gson();

					try {
						LoginReturnData lrd = gson.fromJson(
								responseInfo.result, LoginReturnData.class);

						// On a non-200 code the dialog is closed here. On success it stays open,
						// because getUserInfo closes it when its own request ends.
						if (lrd.getCode() != 200) {
							closeProgressDialog();
							showToast(lrd.getDetail());
						} else {
							String session_id = lrd.getData().get(0)
									.getSession_id();
							sp.edit().putString("account", accout).apply();
							// The password is stored as its SHA hash from SHAUtil, not as typed.
							sp.edit().putString("pwd", SHAUtil.Encrypt(pwd, null)).apply();
							sp.edit().putString("session_id", session_id)
									.apply();
							sp.edit()
									.putLong("login_time",
											System.currentTimeMillis()).apply();

							getUserInfo(session_id);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					showToast("登录失败");
					closeProgressDialog();
				}

			});

		}
	}

	/**
	 * Fetches the profile for a session and stores it as JSON under "user" with commit, which
	 * writes synchronously before the broadcast; it then picks the next step. joinVip also calls
	 * it after a successful join to refresh the stored profile.
	 */
	private void getUserInfo(final String session_id) {
		FWHttpClient.getUserInfo(session_id, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeProgressDialog();
				Gson gson = new Gson();
				try {
					UserInfoReturnData urd = gson.fromJson(responseInfo.result,
							UserInfoReturnData.class);
					if (urd.getCode() != 200) {

						showToast(urd.getDetail());
					} else {

						User user = urd.getData().get(0);
						sp.edit().putString("user", gson.toJson(user)).commit();

						// The broadcast fires before the score or VIP step, so receivers find the
						// stored user but not yet the updated RunTimeData score.
						Intent intent = new Intent("LOGIN_SUCCESS");
						sendBroadcast(intent);
						if ("join_vip".equals(tag) && user.getVip() == 1) {
							joinVip(session_id);
						} else {
							getUserScore(session_id);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				showToast("获取信息失败");
				closeProgressDialog();

			}

			@Override
			public void onStopped() {
				closeProgressDialog();
			}
		});
	}

	/**
	 * Reads the first entry of "data" and parses its "score" string into RunTimeData.my_score, so
	 * "120" becomes 120, then closes the screen with a slide-down animation. On any code other
	 * than 200 nothing happens and the screen stays open.
	 */
	private void getUserScore(String session_id) {
		FWHttpClient.getUserScore(session_id, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject data) {
				super.onSuccess(data);

				if (data.optInt("code") == 200)
					try {
						JSONArray array = data.optJSONArray("data");
						String score = array.getJSONObject(0).optString(
								"score");
						RunTimeData.my_score = Integer.valueOf(score);
						finish();
						AnimUtils.slideToDown(LoginActivity.this);
					} catch (JSONException e) {
						e.printStackTrace();
					}

			}

		});
	}

	/**
	 * Joins VIP with the session, and onFinish closes the dialog whatever the outcome. On code 200
	 * it shows the success dialog and reruns getUserInfo so the stored profile is refreshed after
	 * joining; other codes show the server's detail text.
	 */
	private void joinVip(final String session_id) {
		FWHttpClient.joinVip(session_id, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				showToast("加入会员失败");

			}

			@Override
			public void onFinish() {
				super.onFinish();
				closeProgressDialog();

			}

			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);

				Gson gson = new Gson();
				BaseReturnData brd;
				try {
					brd = gson.fromJson(arg0, BaseReturnData.class);

					if (brd.getCode() == 200) {
						showJoinVipDialog();
						getUserInfo(session_id);// 保存新的会员状态，再获取银豆

					} else {
						showToast(brd.getDetail());
					}
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The success dialog cannot be dismissed by touching outside it; its button both dismisses it
	 * and finishes the activity.
	 */
	private void showJoinVipDialog() {
		final Dialog dialog = new Dialog(LoginActivity.this, R.style.dialog);
		View view = LayoutInflater.from(LoginActivity.this).inflate(
				R.layout.dialog_join_vip_success, null);
		Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				finish();
			}
		});

		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Analytics session tracking; the onResume and onPause calls must stay paired.
	 */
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
