/*
 * A failed request toasts its message. On success, empty data means the code went out: the toast
 * confirms it, the resend button is disabled and the countdown restarts. Non-empty data is shown
 * as-is, and the button stays as it was.
 */
package cn.obnorel.base.ui.activity;

import android.text.TextUtils;

/**
 * 重新获取验证码：成功后重新倒计时
 */
class ResendCodeCallback implements ResultCallback<String> {
	private final RegisteCodeActivity activity;

	ResendCodeCallback(RegisteCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void processData(String data, RequestResult result) {
		if (result != RequestResult.Success) {
			activity.showToast(result.toString());
		} else if (TextUtils.isEmpty(data)) {
			activity.showToast("验证码已发送");
			activity.resendButton.setEnabled(false);
			activity.startCountdown();
		} else {
			activity.showToast(data);
		}
	}
}
