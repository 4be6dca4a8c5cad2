/*
 * Applies the result of a profile edit. On success it copies the new name and gender into both the
 * screen's shown userInfo and the login user, saves that user as JSON under "user", messages the
 * screen's handler and toasts. On any other result only the result's message is toasted.
 */
package cn.obnorel.base.ui.activity;

import cn.obnorel.base.bean.User;

import com.google.gson.Gson;

/**
 * 修改个人信息的结果：成功后更新保存的用户和头像
 */
class ModifyInfoCallback implements ResultCallback<Boolean> {
	private final UserEditActivity activity;
	private final String name;
	private final int gender;

	ModifyInfoCallback(UserEditActivity activity, String name, int gender) {
		this.activity = activity;
		this.name = name;
		this.gender = gender;
	}

	@Override
	public void processData(Boolean data, RequestResult result) {
		if (result == RequestResult.Success) {
			activity.userInfo.name = name;
			activity.userInfo.gender = gender;
			User user = activity.getLoginUser();
			user.name = name;
			user.gender = gender;
			// commit() writes synchronously, so the stored user already holds the new values
			// before the handler is messaged.
			activity.preferences.edit().putString("user", new Gson().toJson(user)).commit();
			activity.handler.sendEmptyMessage(0);
			activity.showToast("修改成功");
		} else {
			activity.showToast(result.toString());
		}
	}
}
