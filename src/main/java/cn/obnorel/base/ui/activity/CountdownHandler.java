/*
 * Handler that updates the resend button from CountdownTask's messages; it binds to the looper of
 * the thread that creates it, which must be the UI thread for these view updates.
 */
package cn.obnorel.base.ui.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 0:倒计时中，按钮显示剩余秒数且不可点；1:倒计时结束，可重新获取
 */
class CountdownHandler extends Handler {
	private final RegisteCodeActivity activity;

	CountdownHandler(RegisteCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			activity.resendButton.setText(activity.countdownSeconds + "秒后重新获取");
			activity.resendButton.setEnabled(false);
		} else {
			activity.resendButton.setText("重新获取");
			activity.resendButton.setEnabled(true);
			// When the countdown ends the button is re-enabled and the countdown state is reset
			// for the next request.
			RegisteCodeActivity.resetCountdown(activity);
		}
	}
}
