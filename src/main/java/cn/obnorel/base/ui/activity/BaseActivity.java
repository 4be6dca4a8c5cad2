/*
 * Base of the app's screens. onCreate opens the "free_wifi_config" preferences, calls initLayout,
 * binds the title-bar views (tv_title, btn_left, tv_right) when they exist, and then calls
 * initViews, initData and initListeners in that order. Subclasses get helpers for navigation,
 * toasts, the stored user and session, a reused progress dialog, and sendRequest. sendRequest
 * sends an ApiRequest, parses the reply with it and reports the data and a RequestResult to a
 * callback.
 */
package cn.obnorel.base.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.obnorel.base.bean.User;
import cn.obnorel.base.utils.AnimUtils;
import cn.obnorel.vo.ApiRequest;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * Base of every screen: the shared "free_wifi_config" preferences, toasts, the progress dialog,
 * the logged-in user and navigation, as BaseFragment does for fragments. Screens that set their
 * layout in initLayout() also get the title bar views bound and the hooks below called in order.
 */
public class BaseActivity extends FragmentActivity {
	protected SharedPreferences sp;
	/**
	 * This is the same object as sp under a second name, so code may use either one.
	 */
	protected SharedPreferences preferences;
	protected TextView titleText;
	protected View backButton;
	protected View rightButton;
	private ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Preferences are opened before any hook runs, so initLayout and the later hooks can
		// already read the stored user and session.
		sp = getSharedPreferences("free_wifi_config", Context.MODE_PRIVATE);
		preferences = sp;
		initLayout();
		// These lookups only find views if initLayout set a content view; otherwise they are null
		// and the back handler below is skipped.
		titleText = (TextView) findViewById(R.id.tv_title);
		backButton = findViewById(R.id.btn_left);
		rightButton = findViewById(R.id.tv_right);
		if (backButton != null) {
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		initViews();
		initData();
		initListeners();
	}

	/** 设置布局 */
	protected void initLayout() {
	}

	/** 查找控件 */
	protected void initViews() {
	}

	/** 填充数据 */
	protected void initData() {
	}

	/** 设置监听 */
	protected void initListeners() {
	}

	/**
	 * 打开一个activity
	 */
	protected void openActivity(Context mContext, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(mContext, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
		// The slide-left animation is applied through the passed context right after the start.
		AnimUtils.slideToLeft(mContext);
	}

	/**
	 * 弹出toast
	 */
	protected void showToast(String content) {
		Toast.makeText(this, content, Toast.LENGTH_LONG).show();
	}

	/**
	 * 获取用户信息，未登录时为null
	 */
	protected User getLoginUser() {
		// With no "user" key the JSON is null and Gson returns null, which is how "not logged in"
		// shows up to callers.
		return new Gson().fromJson(sp.getString("user", null), User.class);
	}

	/**
	 * 获取SessionId，未登录时为空字符串
	 */
	protected String getSessionId() {
		return sp.getString("session_id", "");
	}

	/**
	 * 跳转到登录页
	 */
	protected void gotoLogin(Context mContext) {
		startActivity(new Intent(mContext, LoginActivity.class));
		AnimUtils.slideToLeft(mContext);
	}

	/**
	 * 显示进度对话框，提示语为第一个参数，否则为"正在加载..."
	 */
	protected void showProgressDialog(String... hint) {
		// The dialog is created once and then reused. None is created while the activity is
		// finishing, and if none exists the call does nothing.
		if (!isFinishing() && progressDialog == null)
			progressDialog = new ProgressDialog(this);
		if (progressDialog == null)
			return;
		// Only the first hint is used; no arguments, or a null array, fall back to "正在加载...".
		progressDialog.setMessage((hint != null && hint.length > 0) ? hint[0]
				: "正在加载...");
		progressDialog.show();
	}

	protected void showLoading(String... hint) {
		showProgressDialog(hint);
	}

	/**
	 * 关闭进度对话框
	 */
	protected void closeProgressDialog() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	/**
	 * 发送请求，应答经请求的解析器解析后交给callback；showDialog时请求期间显示loadingText
	 */
	@SuppressWarnings("unchecked")
	protected <T> void sendRequest(final ApiRequest request, final boolean showDialog,
			final ResultCallback<T> callback, String loadingText) {
		if (showDialog)
			showLoading(loadingText);
		request.send(new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				T data = null;
				// This stays DataError if parsing throws a RuntimeException. A parse that returns
				// null gives a result carrying the request's detail text, and non-null data gives
				// Success.
				RequestResult result = RequestResult.DataError;
				try {
					data = (T) request.parse(content);
					result = data != null ? RequestResult.Success
							: new RequestResult(request.getDetail());
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				// The callback is called on the success path even with null data, so callbacks
				// must check the result before using data.
				callback.processData(data, result);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				callback.processData(null, RequestResult.NetworkError);
			}

			@Override
			public void onFinish() {
				if (showDialog)
					closeProgressDialog();
			}
		});
	}
}
