/*
 * Shows the logged-in user's phone number, verification state, name and gender, taken from
 * getLoginUser, and lets the user verify the phone or change the name and gender. Each server call
 * goes through FWHttpClient with a RequestCallBack whose onSuccess parses the JSON with Gson. A
 * code of 200 counts as success; any other code shows the server's detail as a toast. Verification
 * runs in order: startVerified must succeed before showCodeDialog opens, and only that dialog
 * calls submitCode. After a verification or a save succeeds, the handler calls getUserInfo, which
 * refetches the user and overwrites the "user" entry in sp.
 */
package cn.obnorel.base.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obnorel.base.bean.User;
import cn.obnorel.base.data.BaseReturnData;
import cn.obnorel.base.data.UserInfoReturnData;
import cn.obnorel.base.https.FWHttpClient;
import cn.obnorel.base.utils.ActivityUtils;
import cn.obnorel.base.utils.AnimUtils;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

/**
 * 修改用户信息界面
 */
public class EditInfoActivity extends BaseActivity implements OnClickListener{
	
	private TextView tv_title,tv_phone_num;
	private TextView btn_save;
	private ImageView btn_back;
	private TextView tv_verified;
	private EditText tv_user_name;
	private CheckedTextView ctv_male,ctv_female;
	private TextView tv_modify;
	
	/**
	 * Message codes for handler: 1 is sent after the server accepts a verification code, 2 after a
	 * name or gender save succeeds.
	 */
	private final int HANDLER_MSG_VERIFIED_SUCCESS = 1;
	private final int HANDLER_MSG_MODIFY_SUCCESS = 2;
	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * builds the activity and its messages run on that thread.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case HANDLER_MSG_VERIFIED_SUCCESS:
					// Sets the same label, color and disabled state that initView uses for an
					// already verified user, so the screen matches without being rebuilt.
					tv_verified.setText("已验证");
					tv_verified.setTextColor(getResources().getColor(R.color.text_deep_title));
					tv_verified.setEnabled(false);
					// Refetches the user so the stored copy picks up the server's new verification
					// flag; getUserInfo writes only to sp and does not touch any view.
					getUserInfo(getSessionId());
					break;
				case HANDLER_MSG_MODIFY_SUCCESS:
					getUserInfo(getSessionId());
					break;
			}
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_info);
		initView();
	}

	@Override
	public void onClick(View v) {
		// This activity is the click listener for the back, save, verify, modify and both gender
		// views, so each is told apart by its id.
		switch (v.getId()) {
		case R.id.tv_verified:
			MobclickAgent.onEvent(this,"my_validat");
			startVerified();
			break;
		case R.id.tv_modify:
			//打开输入法
			tv_user_name.setCursorVisible(true);
			ActivityUtils.showSoftKeyboard(this, tv_user_name);
			// Puts the cursor after the last character, e.g. at index 4 for a four-character name.
			tv_user_name.setSelection(tv_user_name.getText().toString().length());
			break;
		case R.id.ctv_male:
			// The two checked views act as a radio pair, so after either click exactly one is
			// checked.
			ctv_female.setChecked(false);
			ctv_male.setChecked(true);
			break;
		case R.id.ctv_female:
			ctv_female.setChecked(true);
			ctv_male.setChecked(false);
			break;
		case R.id.btn_left:
			finish();
			// Plays the slide transition after finish() has been requested.
			AnimUtils.slideToRight(this);
			break;
		case R.id.tv_right:
			saveUserInfo();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Must run after setContentView, because every findViewById here depends on that layout.
	 */
	private void initView(){
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("设置");
		tv_title.setVisibility(View.VISIBLE);
		btn_back = (ImageView) findViewById(R.id.btn_left);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setImageResource(R.drawable.bg_btn_back);
		btn_back.setOnClickListener(this);
		
		btn_save = (TextView)findViewById(R.id.tv_right);
		btn_save.setOnClickListener(this);
		btn_save.setVisibility(View.VISIBLE);
		btn_save.setText("保存");
		btn_save.setTextColor(getResources().getColor(R.color.text_main_red));
		
		tv_phone_num = (TextView) findViewById(R.id.tv_phone_num);
		// The stored user is read once, and every field below is filled from this same object.
		User user = getLoginUser();
		tv_phone_num.setText(user.getTelephone());
		
		tv_verified = (TextView) findViewById(R.id.tv_verified);
		tv_verified.setOnClickListener(this);
		// Only the value 1 counts as verified; any other value leaves the label enabled so it can
		// start verification.
		if(user.getIs_verified()==1){
			// 已验证
			tv_verified.setText("已验证");
			tv_verified.setEnabled(false);
			tv_verified.setTextColor(getResources().getColor(R.color.text_deep_title));
		}else{
			//未验证
			tv_verified.setText("未验证");
			tv_verified.setEnabled(true);
			tv_verified.setTextColor(getResources().getColor(R.color.text_blue_title));
		}
		
		tv_user_name = (EditText) findViewById(R.id.tv_user_name);
		tv_user_name.setText(user.getName());
		
		ctv_male = (CheckedTextView)findViewById(R.id.ctv_male);
		ctv_female = (CheckedTextView)findViewById(R.id.ctv_female);
		// Gender 1 checks male and 0 checks female; any other value leaves both unchecked, and
		// saving would then send 1 because female is not checked.
		ctv_male.setChecked(user.getGender()==1?true:false);
		ctv_female.setChecked(user.getGender()==0?true:false);
		ctv_female.setOnClickListener(this);
		ctv_male.setOnClickListener(this);
		
		tv_modify = (TextView) findViewById(R.id.tv_modify);
		tv_modify.setOnClickListener(this);
		
	}
	
	//开始验证
	private void startVerified(){
		// Asks the server to send a code to the stored telephone; the code dialog opens only if
		// the reply carries code 200.
		FWHttpClient.getRegisterCode(false, getLoginUser().getTelephone(), new RequestCallBack<String>() {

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
			public void onSuccess(
					ResponseInfo<String> responseInfo) {
				// onStopped also closes the progress dialog, so it is closed here as well once a
				// reply has arrived.
				closeProgressDialog();
				Gson gson = new Gson();
				try {
					BaseReturnData returnData = gson.fromJson(responseInfo.result, BaseReturnData.class);
					if(returnData.getCode()!=200){
						showToast(returnData.getDetail());
					}else{
						showCodeDialog();//显示验证码对话框
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException error,
					String msg) {
				showToast("获取失败");
				closeProgressDialog();
			}
		});
	}
	
	//显示提交验证码的对话框
	private void showCodeDialog(){
		// A new dialog is built on each successful request, and touching outside it does not close
		// it.
		final Dialog dialog = new Dialog(this, R.style.dialog);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_submit_verify_code, null);
		final EditText et_code = (EditText) view.findViewById(R.id.et_code);
		TextView btn_submit = (TextView) view.findViewById(R.id.btn_submit);
		TextView btn_cancle = (TextView) view.findViewById(R.id.btn_cancle);
		btn_cancle.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
			
		});
		btn_submit.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				String code = et_code.getText().toString();
				// The dialog is passed on so submitCode can dismiss it on success; on an error it
				// stays open for another try.
				submitCode(code,dialog);
			}
			
		});
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	//上传验证码
	private void submitCode(String code,final Dialog dialog){
		// Only an empty string is rejected; a code made only of spaces is still sent.
		if(TextUtils.isEmpty(code)){
			showToast("验证码不能为空");
		}else{
			FWHttpClient.submitValidateCode(getSessionId(), code, new RequestCallBack<String>() {

				@Override
				public void onStart() {
					super.onStart();
					showProgressDialog("正在验证...");
				}
				@Override
				public void onStopped() {
					super.onStopped();
					closeProgressDialog();
				}
				@Override
				public void onSuccess(
						ResponseInfo<String> responseInfo) {
					closeProgressDialog();
					Gson gson = new Gson();
					try {
						BaseReturnData returnData = gson.fromJson(responseInfo.result, BaseReturnData.class);
						if(returnData.getCode()!=200){
							showToast(returnData.getDetail());
						}else{
							// Posts the update through handler before closing the dialog; the
							// handler then refreshes the label and refetches the user.
							handler.sendEmptyMessage(HANDLER_MSG_VERIFIED_SUCCESS);
							dialog.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(HttpException error,
						String msg) {
					showToast("验证失败");
					closeProgressDialog();
				}
			});
		}
	}
	
	/**
	 * Silently does nothing on a network failure; on success it stores the first element of the
	 * returned data list as the user.
	 */
	private void getUserInfo(String session_id){
		FWHttpClient.getUserInfo(session_id, new RequestCallBack<String>() {

			@Override
			public void onSuccess(
					ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				try {
					UserInfoReturnData returnData = gson.fromJson(responseInfo.result, UserInfoReturnData.class);
					if(returnData.getCode()!=200){
						showToast(returnData.getDetail());
					}else{
						User user = returnData.getData().get(0);
						// commit() writes at once on this thread, so a later read through
						// getLoginUser is meant to see the new entry.
						sp.edit().putString("user", gson.toJson(user)).commit();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException error,
					String msg) {
			}
		});
	}
	
	/**
	 * Gender is derived from the female box alone: checked gives 0, anything else gives 1.
	 */
	private void saveUserInfo(){
		final String name = tv_user_name.getText().toString();
		final int gender = ctv_female.isChecked()?0:1;
		final User user = getLoginUser();
		// Example: stored name "Li" with gender 1, name left as "Li" and male checked gives gender
		// 1, so only the toast shows and no request is sent.
		if(user.getName().equals(name)&&user.getGender()==gender){
			//用户信息无变化
			showToast("未修改信息");
		}else{
			FWHttpClient.modifyUserInfo(getSessionId(), name, gender, new RequestCallBack<String>() {

				@Override
				public void onStart() {
					super.onStart();
					showProgressDialog("提交用户信息...");
				}
				@Override
				public void onStopped() {
					super.onStopped();
					closeProgressDialog();
				}
				@Override
				public void onSuccess(
						ResponseInfo<String> responseInfo) {
					closeProgressDialog();
					Gson gson = new Gson();
					try {
						BaseReturnData returnData = gson.fromJson(responseInfo.result, BaseReturnData.class);
						if(returnData.getCode()!=200){
							showToast(returnData.getDetail());
						}else{
							// The views and the stored user are updated from the values sent, then
							// handler refetches the user from the server.
							tv_user_name.setText(name);
							ctv_male.setChecked(gender==1);
							ctv_female.setChecked(gender==0);
							user.setName(name);
							user.setGender(gender);
							sp.edit().putString("user", gson.toJson(user)).commit();
							handler.sendEmptyMessage(HANDLER_MSG_MODIFY_SUCCESS);
							showToast("修改成功");
							// Hides the cursor and keyboard that the modify action turned on.
							tv_user_name.setCursorVisible(false);
							//隐藏键盘
							ActivityUtils.hideSoftKeyboard(EditInfoActivity.this, tv_user_name);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(HttpException error,
						String msg) {
					showToast("修改失败");
					closeProgressDialog();
				}
			});
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The analytics agent's onResume and onPause calls are paired with the activity's
		// lifecycle.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
