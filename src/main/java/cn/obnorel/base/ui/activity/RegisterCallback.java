/*
 * On success, sends the returned string as obj of message 0 to the registration screen's handler,
 * so the follow-up runs on that handler's thread. Otherwise it toasts the failure message.
 */
package cn.obnorel.base.ui.activity;

/**
 * 注册的结果：成功时把session_id交给handler
 */
class RegisterCallback implements ResultCallback<String> {
	private final RegistPwdActivity activity;

	RegisterCallback(RegistPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void processData(String data, RequestResult result) {
		if (result == RequestResult.Success) {
			activity.handler.obtainMessage(0, data).sendToTarget();
		} else {
			activity.showToast(result.toString());
		}
	}
}
