// Stand-in for the Dianle SDK's use timer: counts the seconds the offer app is in front; 30 finish the task.
package com.fenreren;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;
import java.util.TimerTask;

final class OpenTimeTask extends TimerTask {
	private final DianleOfferHelpService service;
	private final AppTask task;
	private int seconds;

	OpenTimeTask(DianleOfferHelpService service, AppTask task) {
		this.service = service;
		this.task = task;
	}

	@Override
	public void run() {
		List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
		if (!tasks.isEmpty() && tasks.get(0).topActivity.getPackageName().equals(task.getPackageName()) && ++seconds >= 30) {
			// StatusPoller asks for the points
			task.openState = 3;
			cancel();
		}
	}
}
