/*
 * Shared base for the app's fragments. onCreate opens the private preferences file that getUser
 * and getSessionId read, so those helpers work only after onCreate has run. Navigation helpers
 * start an activity and then play the slide-left transition. A single progress dialog is created
 * lazily and reused between show and close calls.
 */
package cn.obnorel.base.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.obnorel.base.bean.User;
import cn.obnorel.base.ui.activity.LoginActivity;
import cn.obnorel.base.utils.AnimUtils;

import com.google.gson.Gson;

public class BaseFragment extends Fragment{
	protected SharedPreferences sp;
	private ProgressDialog progressDialog = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getActivity().getSharedPreferences(
				"free_wifi_config",
				Context.MODE_PRIVATE);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	/**
	 * 打开一个activity
	 *
	 * @param mContext
	 *            Context
	 * @param cls
	 *            打开的activity
	 * @param bundle
	 *            传递的数据 Bundle
	 */
	protected void openActivity(Context mContext, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(mContext, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
		AnimUtils.slideToLeft(mContext);
	}
	
	/**
	 * 弹出toast
	 */
	protected void showToast(String content) {
		Toast.makeText(getActivity(), content, Toast.LENGTH_LONG).show();
		
	}
	
	/**
	 * 获取用户信息
	 *@return 用户信息
	 */
	protected User getUser(){
		Gson gson=new Gson();
		// Returns null when no user JSON is stored, since Gson yields null for a null string.
		return gson.fromJson(sp.getString("user", null),User.class);
		
	}
	/**
	 * 获取SessionId
	 *@return sessionid
	 */
	protected String getSessionId(){
		// An empty string, not null, means no session is stored.
		return sp.getString("session_id", "");
	}
	
	/**
	 * 跳转到登录页
	 * @param mContext
	 */
	protected void gotoLogin(Context mContext) {
		Intent intent = new Intent(mContext, LoginActivity.class);
		startActivity(intent);
		AnimUtils.slideToLeft(mContext);

	}
	
	/**
	 * Only the first hint is used, and with no argument the default loading text shows. If the
	 * activity is finishing before a dialog was ever created, the call does nothing.
	 */
	protected void showProgressDialog(String... hint) {
		if (!getActivity().isFinishing() && progressDialog == null)
			progressDialog = new ProgressDialog(getActivity());
		if (progressDialog == null)
			return;
		progressDialog
				.setMessage((hint != null && hint.length > 0) ? hint[0] : "正在加载...");
		progressDialog.show();
	}
	
	/****
	 * 关闭进度对话框
	 */
	protected void closeProgressDialog() {
		// The dialog is dismissed but the instance is kept, so the next showProgressDialog reuses
		// it.
		if (progressDialog != null)
			progressDialog.dismiss();
	}
}
