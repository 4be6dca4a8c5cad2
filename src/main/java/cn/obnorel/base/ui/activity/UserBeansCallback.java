/*
 * On success, stores the silver-bean count on the card screen, shows it in place of the login text
 * and makes that text unclickable. On failure only the message is toasted, and the text keeps its
 * earlier state.
 */
package cn.obnorel.base.ui.activity;

/**
 * 用户的银豆数：记下并显示
 */
class UserBeansCallback implements ResultCallback<Long> {
	private final NetActivity activity;

	UserBeansCallback(NetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void processData(Long data, RequestResult result) {
		if (result == RequestResult.Success) {
			activity.userBeans = data;
			activity.loginText.setText("我的银豆：" + data);
			activity.loginText.setClickable(false);
		} else {
			activity.showToast(result.toString());
		}
	}
}
