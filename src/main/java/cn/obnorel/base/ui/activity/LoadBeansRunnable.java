/*
 * Runnable that calls loadUserBeans on the activity, so the bean refresh can be posted or
 * scheduled.
 */
package cn.obnorel.base.ui.activity;

/**
 * 获取用户的银豆数
 */
class LoadBeansRunnable implements Runnable {
	private final NetActivity activity;

	LoadBeansRunnable(NetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadUserBeans();
	}
}
