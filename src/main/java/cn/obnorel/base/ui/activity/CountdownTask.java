/*
 * Timer task that counts down the resend delay once per run and hands the display work to the
 * activity's handler.
 */
package cn.obnorel.base.ui.activity;

import java.util.TimerTask;

/**
 * 重新获取验证码的倒计时：每秒减一秒，由handler更新按钮
 */
class CountdownTask extends TimerTask {
	private final RegisteCodeActivity activity;

	CountdownTask(RegisteCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.countdownSeconds--;
		// Counting starts from the current value: from 60 the first run shows "59秒后重新获取", and the
		// run that reaches 0 sends message 1.
		activity.handler.sendEmptyMessage(activity.countdownSeconds > 0 ? 0 : 1);
	}
}
