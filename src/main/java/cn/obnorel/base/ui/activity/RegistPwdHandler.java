/*
 * On any message, loads the user's details on the registration screen, reading msg.obj as the
 * session id string; an obj that is not a String throws on the cast.
 */
package cn.obnorel.base.ui.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 注册成功(obj为session_id)后获取个人信息
 */
class RegistPwdHandler extends Handler {
	private final RegistPwdActivity activity;

	RegistPwdHandler(RegistPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		RegistPwdActivity.loadUserDetails(activity, (String) msg.obj);
	}
}
