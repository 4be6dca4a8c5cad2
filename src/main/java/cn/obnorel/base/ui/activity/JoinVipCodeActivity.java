/*
 * Completes a membership sign-up for the phone number and password passed in the Intent. getCode
 * asks the server for a verification code; on success the button is disabled and a 60-second
 * countdown runs, with a Timer thread posting messages to a main-thread Handler that updates the
 * button. finishJoinVip submits the typed code, while the skip action calls joinVipNoVerify to
 * register without one. Both paths store the account, the password run through SHAUtil.Encrypt,
 * the session id and the login time in preferences, then call joinVip. When joinVip succeeds, a
 * success dialog is shown and getUserInfo saves the profile and broadcasts LOGIN_SUCCESS.
 */
package cn.obnorel.base.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 加入会员 输入验证码界面
 */
public class JoinVipCodeActivity extends BaseActivity implements OnClickListener {

	private ImageView btn_left;
	private TextView tv_title,tv_pass;
	
	private TextView tv_phone;
	
	private Button btn_get_code,btn_finish_register;
	
	private EditText et_code;
	
	/**
	 * phoneNum and pwd come from the Intent extras phone and pwd and are null if the caller left
	 * them out.
	 */
	private String phoneNum;//用户手机号
	private String pwd;//用户密码
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_join_vip_code);
		
		phoneNum=getIntent().getStringExtra("phone");
		pwd=getIntent().getStringExtra("pwd");
		
		initView();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_code:
			getCode();
			break;
		case R.id.btn_finish_register:
			finishJoinVip();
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
	
	private void initView(){
		btn_left=(ImageView) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setImageResource(R.drawable.bg_btn_back);
		btn_left.setOnClickListener(this);
		
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText("加入会员");
		tv_title.setVisibility(View.VISIBLE);
		
		// The right title view serves as the skip button; it is made visible when getting a code
		// fails or the countdown ends, and otherwise keeps the visibility set in the layout.
		tv_pass=(TextView) findViewById(R.id.tv_right);
		tv_pass.setText("跳过");
		tv_pass.setTextColor(getResources().getColor(R.color.text_main_red));
		tv_pass.setOnClickListener(this);
		
		tv_phone=(TextView) findViewById(R.id.tv_phone);
		tv_phone.setText(phoneNum);
		
		btn_get_code=(Button) findViewById(R.id.btn_get_code);
		btn_get_code.setOnClickListener(this);
		
		et_code=(EditText) findViewById(R.id.et_code);
		
		btn_finish_register=(Button) findViewById(R.id.btn_finish_register);
		btn_finish_register.setOnClickListener(this);
	}
	
	private void getCode(){
		FWHttpClient.getRegisterCode(true, phoneNum, new RequestCallBack<String>() {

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
				// The progress dialog is closed here as well as in onStopped, so it goes away on a
				// normal success.
				closeProgressDialog();
				Gson gson=new Gson();
				try {
					BaseReturnData returnData=gson.fromJson(responseInfo.result, BaseReturnData.class);
					// A reply code other than 200 shows the server's detail text and reveals the
					// skip option so the user can register without a code.
					if (returnData.getCode()!=200) {
						showToast(returnData.getDetail());
						tv_pass.setVisibility(View.VISIBLE);
					}else{
						// The button stays disabled until the countdown reaches zero.
						btn_get_code.setEnabled(false);
						startTimer();
						
						showToast("获取成功，请继续注册");
					}
				} catch (Exception e) {
					
					e.printStackTrace();
				}
			}

			
			@Override
			public void onFailure(HttpException e, String s) {
				showToast("获取验证码失败");
				closeProgressDialog();
				tv_pass.setVisibility(View.VISIBLE);
			}
		});
	}
	
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * These constants are the what values the timer sends to the handler.
	 */
	private final int MSG_COUNT_SUB=1;
	private final int MSG_COUNT_ZERO=0;
	/**
	 * Seconds left in the countdown; each tick decrements it and cancelTimer sets it back to 60.
	 */
	private int mCount=60;
	
	private void startTimer(){
		// The true argument makes the timer thread a daemon, so it does not keep the process alive
		// on its own.
		timer=new Timer(true);
		timerTask=new TimerTask() {
			@Override
			public void run() {
				// run executes on the Timer thread, so the UI is changed only through the handler.
				// The first tick leaves 59 and the button reads 59 seconds; the sixtieth tick
				// reaches 0 and sends MSG_COUNT_ZERO.
				mCount--;
				if (mCount!=0) {
					handler.sendEmptyMessage(MSG_COUNT_SUB);
				}else{
					handler.sendEmptyMessage(MSG_COUNT_ZERO);
				}
			}
		};
		
		// The first tick fires after one second and the rest follow every second.
		timer.schedule(timerTask, 1000, 1000);
	}
	
	private void cancelTimer(){
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
		
		if(timerTask!=null){
			timerTask.cancel();
			timerTask=null;
		}
		
		// Resetting here lets the next startTimer count down from 60 again.
		mCount=60;
	}
	
	/**
	 * A Handler built without a Looper argument binds to the thread constructing the activity,
	 * which is the main thread, so handleMessage may update the views.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_COUNT_SUB:
				btn_get_code.setText(mCount+"秒后重新获取");
				break;
				
			case MSG_COUNT_ZERO:
				btn_get_code.setText("重新获取");
				tv_pass.setVisibility(View.VISIBLE);
				btn_get_code.setEnabled(true);
				
				// Stopping at zero matters: later ticks would take mCount below zero, and because
				// the check is for not zero they would keep sending MSG_COUNT_SUB.
				cancelTimer();
				
				break;
			}
		}
	};
	
	private void finishJoinVip(){
		final String code=et_code.getText().toString();
		// An empty code stops here with a toast and sends no request.
		if (TextUtils.isEmpty(code)) {
			showToast("请输入验证码");
		}else{
			FWHttpClient.submitRegister(phoneNum, code, pwd, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Gson gson=new Gson();
					try {
						RegisterReturnData returnData=gson.fromJson(responseInfo.result, RegisterReturnData.class);
						// On a failed code the progress dialog is closed here, because joinVip,
						// which would close it, is not reached.
						if (returnData.getCode()!=200) {
							showToast(returnData.getDetail());
							closeProgressDialog();
						}else{
							// Only the first data entry's session id is used; an empty list closes
							// the progress dialog without a message.
							if (returnData.getData().size()>0) {
								String  session_id = returnData.getData().get(0).getSession_id();
								// Each value is written in its own editor and committed
								// separately.
								sp.edit().putString("account", phoneNum).commit();
								sp.edit().putString("pwd", SHAUtil.Encrypt(pwd, null)).commit();
								sp.edit().putString("session_id", session_id).commit();
								sp.edit().putLong("login_time", System.currentTimeMillis()).commit();
								
								// The progress dialog stays open into joinVip, whose onFinish
								// closes it.
								joinVip(session_id);
							}else{
								closeProgressDialog();
							}
						}
					} catch (Exception e) {
						// A parse failure closes the progress dialog, because joinVip is never
						// called.
						closeProgressDialog();
						
						e.printStackTrace();
					}
				}
				
				@Override
				public void onStart() {
					super.onStart();
					showProgressDialog("正在提交...");
				}

				@Override
				public void onFailure(HttpException e, String s) {
					showToast("注册失败");
					closeProgressDialog();
				}
			});
		}
	}
	
	private void getUserInfo(String session_id){
		// Runs only after joinVip succeeds; the failure callback is empty, so a failed profile
		// fetch shows nothing.
		FWHttpClient.getUserInfo(session_id, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson=new Gson();
				try {
					UserInfoReturnData returnData=gson.fromJson(responseInfo.result, UserInfoReturnData.class);
					if (returnData.getCode()!=200) {
						showToast(returnData.getDetail());
					}else{
						// The first returned user is stored as JSON under the key user.
						User user=returnData.getData().get(0);
						sp.edit().putString("user", gson.toJson(user)).commit();
						
						// Any receiver registered for LOGIN_SUCCESS can react to the newly stored
						// user.
						Intent intent=new Intent("LOGIN_SUCCESS");
						sendBroadcast(intent);
					}
				} catch (Exception e) {
					
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}
		});
	}
	
	/**
	 * 加入vip
	 */
	private void joinVip(final String session_id){
		// onFinish closes the progress dialog that the registration request opened, whatever the
		// outcome.
		FWHttpClient.joinVip(session_id, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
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
				Gson gson=new Gson();
				try {
					BaseReturnData returnData=gson.fromJson(arg0, BaseReturnData.class);
					if (returnData.getCode()==200) {
						// The success dialog appears while the profile fetch runs in the
						// background; the two do not wait on each other.
						showJoinVipDialog();
						getUserInfo(session_id);
					}else{
						showToast(returnData.getDetail());
					}
				} catch (Exception e) {
					
					e.printStackTrace();
				}
			}
		});
	}
	
	private void showJoinVipDialog(){
		final Dialog dialog=new Dialog(this, R.style.dialog);
		View v=LayoutInflater.from(this).inflate(R.layout.dialog_join_vip_success, null);
		Button btn_sure=(Button) v.findViewById(R.id.btn_sure);
		
		btn_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// Confirming the success dialog also closes this screen.
				finish();
			}
		});
		
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(v);
		dialog.show();
	}
	
	private void joinVipNoVerify(){
		// Registers with only the phone and password; the success path matches finishJoinVip,
		// storing the same preferences and then calling joinVip.
		FWHttpClient.registeNovalidate(phoneNum, pwd, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog("正在提交...");
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson=new Gson();
				try {
					RegisterReturnData returnData=gson.fromJson(responseInfo.result, RegisterReturnData.class);
					if (returnData.getCode()!=200) {
						showToast(returnData.getDetail());
						closeProgressDialog();
					}else{
						if (returnData.getData().size()>0) {
							String  session_id = returnData.getData().get(0).getSession_id();
							sp.edit().putString("account", phoneNum).commit();
							sp.edit().putString("pwd", SHAUtil.Encrypt(pwd, null)).commit();
							sp.edit().putString("session_id", session_id).commit();
							sp.edit().putLong("login_time", System.currentTimeMillis()).commit();
							
							joinVip(session_id);
						}else{
							closeProgressDialog();
						}
					}
				} catch (Exception e) {
					closeProgressDialog();
					
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException e, String s) {
				showToast("注册失败");
				closeProgressDialog();
			}
		});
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
