/*
 * Second registration step: the phone number and password arrive as intent extras, the user enters
 * the SMS code, and submitting it registers the account, while a skip button registers without a
 * code. A 60-second countdown starts in onCreate with the resend button disabled. A daemon Timer
 * ticks once per second and posts messages to a main-thread Handler, which updates the button and,
 * at zero, re-enables resend, shows skip and cancels the timer. Both registration paths store the
 * account, hashed password, session id and login time in sp. getUserInfo then saves the user,
 * opens RegisterFinishAcitivity, broadcasts "LOGIN_SUCCESS" and finishes this screen.
 */
package cn.obnorel.base.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obnorel.base.R;
import cn.obnorel.base.bean.User;
import cn.obnorel.base.data.BaseReturnData;
import cn.obnorel.base.data.RegisterReturnData;
import cn.obnorel.base.data.UserInfoReturnData;
import cn.obnorel.base.https.FWHttpClient;
import cn.obnorel.base.utils.AnimUtils;
import cn.obnorel.base.utils.SHAUtil;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 填写验证码
 */
public class RegisterCodeActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_title;
	private TextView tv_right;
	private ImageView btn_left;

	private EditText et_code;
	private Button btn_get_code;
	private Button btn_finish_register;
	private TextView tv_phone;

	// 手机号码
	private String mobile;

	// 密码
	private String pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras() is dereferenced directly, so the launching intent must carry extras holding
		// "mobile"; if "pwd" is absent it stays null.
		mobile = getIntent().getExtras().getString("mobile");
		pwd = getIntent().getStringExtra("pwd");
		setContentView(R.layout.activity_register_code);
		initView();
		startTimer();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_code:
			getCodeAgain();
			break;
		case R.id.btn_finish_register:
			submitCode();
			break;
		case R.id.btn_left:
			finish();
			AnimUtils.slideToRight(this);
			break;
		case R.id.tv_right:
			joinVipNoVerify();
			break;
		}
	}

	private void initView() {

		// 标题栏
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("注册");
		tv_title.setVisibility(View.VISIBLE);

		btn_left = (ImageView) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setImageResource(R.drawable.bg_btn_back);
		btn_left.setOnClickListener(this);

		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("跳过");
		tv_right.setTextColor(getResources().getColor(R.color.text_main_red));
		// Skip is made visible by the handler only when the countdown reaches zero.
		tv_right.setOnClickListener(this);

		tv_phone = (TextView) findViewById(R.id.tv_phone);
		if (!TextUtils.isEmpty(mobile))
			tv_phone.setText(mobile);

		et_code = (EditText) findViewById(R.id.et_code);

		btn_get_code = (Button) findViewById(R.id.btn_get_code);
		btn_get_code.setOnClickListener(this);
		// Stays disabled until the countdown started in onCreate reaches zero.
		btn_get_code.setEnabled(false);

		btn_finish_register = (Button) findViewById(R.id.btn_finish_register);
		btn_finish_register.setOnClickListener(this);
	}

	private Timer timer;
	private TimerTask timerTask;
	private final int MSG_COUNT_SUB = 1;
	private final int MSG_COUNT_ZERO = 0;
	/**
	 * Seconds left in the countdown. It is decremented on the timer thread, read on the main
	 * thread, and reset to 60 by cancelTimer.
	 */
	private int mCount = 60;
	/**
	 * Moves timer ticks onto the thread that created the activity so the views are changed there.
	 * For example, the first tick leaves mCount at 59 and shows "59秒后重新获取", and the sixtieth tick
	 * reaches 0 and takes the zero branch.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_COUNT_SUB:
				btn_get_code.setText(mCount + "秒后重新获取");
				break;
			case MSG_COUNT_ZERO:
				btn_get_code.setText("重新获取");
				btn_get_code.setEnabled(true);
				tv_right.setVisibility(View.VISIBLE);
				cancelTimer();
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer so it no longer posts to the handler once the screen is gone.
		cancelTimer();
	}

	/**
	 * Expects any earlier timer to have been cancelled. getCodeAgain can only be reached through
	 * the resend button, which is enabled only after the zero branch has already cancelled the
	 * previous timer.
	 */
	private void startTimer() {
		timer = new Timer(true);
		timerTask = new TimerTask() {

			@Override
			public void run() {
				mCount--;
				if (mCount != 0)
					handler.sendEmptyMessage(MSG_COUNT_SUB);
				else
					handler.sendEmptyMessage(MSG_COUNT_ZERO);
			}
		};
		// 参数：
		// 1000，延时1秒后执行。
		// 1000，每隔1秒执行1次task。
		timer.schedule(timerTask, 1000, 1000);
	}

	/**
	 * Nulls both references and resets mCount to 60 so the next startTimer runs a full countdown.
	 */
	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		mCount = 60;
	}

	/**
	 * Asks the server to resend the code. Only a 200 reply disables the button again and restarts
	 * the countdown; any other code shows the server's detail text.
	 */
	private void getCodeAgain() {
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
				closeProgressDialog();
				Gson gson = new Gson();
				try {
					BaseReturnData returnData = gson.fromJson(
							responseInfo.result, BaseReturnData.class);
					if (returnData.getCode() != 200) {
						showToast(returnData.getDetail());
					} else {
						btn_get_code.setEnabled(false);
						startTimer();
						showToast("获取成功，请继续注册");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				showToast("获取验证码失败");
				closeProgressDialog();
			}
		});
	}

	/**
	 * An empty field stops here with a toast and sends no request. On a 200 reply the progress
	 * dialog stays open through getUserInfo, which closes it; this onStopped leaves the dialog
	 * alone.
	 */
	private void submitCode() {
		String code = et_code.getText().toString();
		if (TextUtils.isEmpty(code)) {
			showToast("请输入验证码");
		} else {
			FWHttpClient.submitRegister(mobile, code, pwd,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
							super.onStart();
							showProgressDialog("正在提交...");
						}

						@Override
						public void onStopped() {
							super.onStopped();

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Gson gson = new Gson();
							try {
								RegisterReturnData returnData = gson.fromJson(
										responseInfo.result,
										RegisterReturnData.class);
								if (returnData.getCode() != 200) {
									showToast(returnData.getDetail());
									closeProgressDialog();

								} else {
									// Takes the session from the first data entry; an empty list
									// throws here, and the catch closes the dialog. Each following
									// commit writes one preference synchronously, and the stored
									// password is the SHAUtil.Encrypt result, not the typed text.
									String session_id = returnData.getData()
											.get(0).getSession_id();
									sp.edit().putString("account", mobile)
											.commit();
									sp.edit().putString("pwd", SHAUtil.Encrypt(pwd, null)).commit();
									sp.edit()
											.putString("session_id", session_id)
											.commit();
									sp.edit()
											.putLong("login_time",
													System.currentTimeMillis())
											.commit();
									getUserInfo(session_id);
								}
							} catch (Exception e) {
								closeProgressDialog();
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							showToast("注册失败");
							closeProgressDialog();
						}
					});
		}
	}

	/**
	 * Shared last step of both registration paths: a 200 reply stores the first user entry as JSON
	 * under "user".
	 */
	private void getUserInfo(String session_id) {
		FWHttpClient.getUserInfo(session_id, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				try {
					UserInfoReturnData returnData = gson.fromJson(
							responseInfo.result, UserInfoReturnData.class);
					if (returnData.getCode() != 200) {
						showToast(returnData.getDetail());
						closeProgressDialog();
					} else {
						User user = returnData.getData().get(0); // 用户信息
						sp.edit().putString("user", gson.toJson(user)).commit();

						// 发送状态改变广播
						Intent intent = new Intent("LOGIN_SUCCESS");
						// The finish screen is started before the broadcast goes out.
						// RankActivity's receiver reacts to this action by refreshing the user's
						// rank.
						openActivity(RegisterCodeActivity.this,
								RegisterFinishAcitivity.class, null);
						sendBroadcast(intent);
						closeProgressDialog();
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				closeProgressDialog();
			}
		});
	}

	/**
	 * 
	 * 补充说明:用户无需验证，直接注册成功
	 */
	private void joinVipNoVerify() {
		// Sends only the phone number and password. Unlike submitCode, it checks for an empty data
		// list first and in that case just closes the dialog without a message.
		FWHttpClient.registeNovalidate(mobile, pwd,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog("正在注册...");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						try {
							RegisterReturnData returnData = gson.fromJson(
									responseInfo.result,
									RegisterReturnData.class);
							if (returnData.getCode() != 200) {
								showToast(returnData.getDetail());
								closeProgressDialog();
							} else {
								if (returnData.getData().size() > 0) {
									String session_id = returnData.getData()
											.get(0).getSession_id();
									sp.edit().putString("account", mobile)
											.commit();
									sp.edit().putString("pwd", SHAUtil.Encrypt(pwd, null)).commit();
									sp.edit()
											.putString("session_id", session_id)
											.commit();
									sp.edit()
											.putLong("login_time",
													System.currentTimeMillis())
											.commit();
									getUserInfo(session_id);
								} else {
									closeProgressDialog();
								}
							}
						} catch (Exception e) {
							closeProgressDialog();
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						showToast("注册失败");
						closeProgressDialog();
					}
				});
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
