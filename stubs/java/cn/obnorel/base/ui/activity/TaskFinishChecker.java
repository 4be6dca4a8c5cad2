// Stand-in for the offer-wall SDK's screen check: the task is done once the ad's app shows its task screen.
package cn.obnorel.base.ui.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;

import java.util.List;

final class TaskFinishChecker extends AsyncTask<Void, Void, Void> {
	private final TaskMessenger host;
	private final String pkg;

	TaskFinishChecker(TaskMessenger host, String pkg) {
		this.host = host;
		this.pkg = pkg;
	}

	@Override
	protected Void doInBackground(Void... params) {
		AdTask ad = AppDao.findAdByHash(pkg);
		if (ad == null) {
			return null;
		}
		ActivityManager am = (ActivityManager) host.context.getSystemService(Context.ACTIVITY_SERVICE);
		// 应用启动后每秒查看一次前台界面, 应用离开前台(或10分钟)后放弃
		for (int i = 0; i < 600; i++) {
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			ComponentName top = tasks.isEmpty() ? null : tasks.get(0).topActivity;
			if (top != null && top.getClassName().equals(ad.getTaskUi())) {
				Bundle b = new Bundle();
				b.putString("type", "taskFinish");
				b.putString("pkg", pkg);
				b.putInt("tasktype", 1);
				host.send(b);
				return null;
			}
			if (i >= 5 && (top == null || !top.getPackageName().equals(pkg))) {
				return null;
			}
			SystemClock.sleep(1000);
		}
		return null;
	}
}
