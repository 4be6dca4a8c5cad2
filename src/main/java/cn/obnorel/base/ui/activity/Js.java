/*
 * Bridges calls from a WebView page's JavaScript into the app's ad-task handling. Each page action
 * arrives as URL-encoded JSON. It is parsed into an AdTask and saved with AppDao, then the app
 * either launches the installed package or starts a download through the activity's downloader.
 * findScore, sign1 and sign2 share one static timestamp, so a call to any of them blocks all
 * three, across every Js instance, for 3 seconds. Completion is reported through TaskMessenger
 * with a "taskFinish" bundle, either at once or later through a scheduled alarm.
 */
package cn.obnorel.base.ui.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;

import java.net.URLDecoder;

public class Js {

	private WallActivity activity;
	/**
	 * Shared by findScore, sign1 and sign2 through static access. For example, a sign1 call at t=0
	 * makes a findScore call at t=2000 ms do nothing, while one at t=3001 ms runs.
	 */
	private static long lastCallTime = 0;

	public Js(WallActivity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void closeWindow() {
		activity.finish();
	}

	@JavascriptInterface
	public void findScore(String json) {
		if (System.currentTimeMillis() - lastCallTime > 3000) {
			lastCallTime = System.currentTimeMillis();
			// A JavaScript undefined argument reaches Java as the literal string "undefined", and
			// that call is skipped here.
			if (!"undefined".equals(json)) {
				json = URLDecoder.decode(json);
				AdTask task = new AdTask(json);

				AppDao.saveAd(task);

				if (AppUtils.isPackageInstalled(activity, task.getPkg())) {
					AppUtils.startAppIfInstalled(activity, task.getPkg());

					// The seconds hint is shown only for a timed task that has no task UI; every
					// other case shows the task's own tip text.
					if (task.getTaskTime() > 0 && AppUtils.isEmpty(task.getTaskUi())) {

						AppUtils.showToast(activity, "请使用应用" + task.getTaskTime() + "秒,返回可完成任务");
					} else {

						AppUtils.showToast(activity, task.getTip1());
					}
					WallConfig.loaded = true;
					String pkg = task.getPkg();
					// Type 2 tasks need GET_TASKS to watch the foreground app; without it nothing
					// is scheduled or sent and the call only logs. With a task UI, a
					// "checkTopAppTask" message is sent instead of an alarm, even when a task time
					// is also set.
					if (task.getTaskType() == 2) {
						// 监视窗口
						if (AppUtils.checkPermission(activity, "android.permission.GET_TASKS") == PackageManager.PERMISSION_GRANTED) {
							if (task.getTaskTime() > 0 && AppUtils.isEmpty(task.getTaskUi()))
								AppUtils.scheduleAlarm(task, activity);
							if (!AppUtils.isEmpty(task.getTaskUi())) {
								TaskMessenger tm = new TaskMessenger(activity);
								Bundle b = new Bundle();
								b.putString("type", "checkTopAppTask");
								b.putString("pkg", pkg);
								tm.send(b);
							}
						} else {
							Log.d("ddd", "no permission get_tasks");
						}
					} else {
						// Other task types finish by time: a positive time schedules an alarm, and
						// zero or less reports completion at once as task type 1.
						if (task.getTaskTime() > 0) {
							AppUtils.scheduleAlarm(task, activity);
						} else {
							TaskMessenger tm = new TaskMessenger(activity);
							Bundle b = new Bundle();
							b.putString("type", "taskFinish");
							b.putString("pkg", pkg);
							b.putInt("tasktype", 1);
							tm.send(b);
						}
					}
				} else {
					activity.getDownloader().downloadApp(task.getPkg(), task.getTitle(), task.getAppUrl());
				}
			}
		}
	}

	@JavascriptInterface
	public void openApp(String json) {
		if (!"undefined".equals(json)) {
			json = URLDecoder.decode(json);
			AdTask installTask = new AdTask(json);
			AppDao.saveAd(installTask);
			if (AppUtils.isPackageInstalled(activity, installTask.getPkg())) {
				AppUtils.startAppIfInstalled(activity, installTask.getPkg());
			} else {
				activity.getDownloader().downloadApp(installTask.getPkg(), installTask.getTitle(), installTask.getAppUrl());
			}
		}
	}

	@JavascriptInterface
	public void runInstall(final String url) {
		AppUtils.launchApp(activity, url);
	}

	/**
	 * Reports a finished task. sign1 and sign2 reuse it with task types 2 and 3, and unlike
	 * findScore it is not throttled.
	 */
	@JavascriptInterface
	public void sendLog(String pkg, int tasktype) {
		TaskMessenger tm = new TaskMessenger(activity);
		Bundle b = new Bundle();
		b.putString("type", "taskFinish");
		b.putString("pkg", pkg);
		b.putInt("tasktype", tasktype);
		tm.send(b);
	}

	/**
	 * Works like sign2, but marks the task with sign 2 and reports task type 2. It sets
	 * WallConfig.ready before reporting, where sign2 sets it after.
	 */
	@JavascriptInterface
	public void sign1(String json) {
		// 点击签到
		if (System.currentTimeMillis() - lastCallTime > 3000) {
			lastCallTime = System.currentTimeMillis();
			if (!"undefined".equals(json)) {
				json = URLDecoder.decode(json);

				AdTask task = new AdTask(json);
				task.setSign(2);
				AppDao.saveAd(task);
				if (AppUtils.isPackageInstalled(activity, task.getPkg())) {
					AppUtils.startAppIfInstalled(activity, task.getPkg());
					WallConfig.ready = true;
					sendLog(task.getPkg(), 2);
				} else {
					activity.getDownloader().downloadApp(task.getPkg(), task.getTitle(), task.getAppUrl());
				}
			}
		}
	}

	@JavascriptInterface
	public void sign2(String json) {
		if (System.currentTimeMillis() - lastCallTime > 3000) {
			lastCallTime = System.currentTimeMillis();
			if (!"undefined".equals(json)) {
				json = URLDecoder.decode(json);
				AdTask task = new AdTask(json);
				task.setSign(3);
				AppDao.saveAd(task);
				if (AppUtils.isPackageInstalled(activity, task.getPkg())) {
					AppUtils.startAppIfInstalled(activity, task.getPkg());
					sendLog(task.getPkg(), 3);
					WallConfig.ready = true;
				} else {
					activity.getDownloader().downloadApp(task.getPkg(), task.getTitle(), task.getAppUrl());
				}
			}
		}
	}
}
