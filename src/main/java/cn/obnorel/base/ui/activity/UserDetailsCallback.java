/*
 * On success, saves the session id and the fetched user as JSON in one synchronous commit, toasts
 * and closes the registration screen. On failure it toasts, stores nothing and leaves the screen
 * open.
 */
package cn.obnorel.base.ui.activity;

import cn.obnorel.base.bean.User;

import com.google.gson.Gson;

/**
 * 注册后的个人信息：保存为登录用户，结束注册
 */
class UserDetailsCallback implements ResultCallback<User> {
	private final RegistPwdActivity activity;
	private final String sessionId;

	UserDetailsCallback(RegistPwdActivity activity, String sessionId) {
		this.activity = activity;
		this.sessionId = sessionId;
	}

	@Override
	public void processData(User data, RequestResult result) {
		if (result == RequestResult.Success) {
			activity.preferences.edit().putString("session_id", sessionId)
					.putString("user", new Gson().toJson(data)).commit();
			activity.showToast("注册成功");
			activity.finish();
		} else {
			activity.showToast(result.toString());
		}
	}
}
