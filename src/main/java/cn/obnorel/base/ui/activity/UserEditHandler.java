/*
 * For any message, sets the avatar from the edit screen's current gender: 0 gives the female icon
 * and any other value gives the male one. Because of this, userInfo.gender must be updated before
 * the message is sent.
 */
package cn.obnorel.base.ui.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 修改个人信息后按性别更新头像
 */
class UserEditHandler extends Handler {
	private final UserEditActivity activity;

	UserEditHandler(UserEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.avatarView.setImageResource(activity.userInfo.gender == 0 ? R.drawable.icon_avatar_female
				: R.drawable.icon_avatar_male);
	}
}
