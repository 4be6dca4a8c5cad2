/*
 * Handles a task launch for one key. onPreExecute runs on the UI thread before doInBackground, so
 * it loads the task record first and, for a record with sign 0 and install flag 0, shows a rules
 * toast. The worker then cancels the notification whose id is taskKey.hashCode(), sets
 * WallConfig.ready and may pass the record to host.runTask.
 */
package cn.obnorel.base.ui.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;

final class AppLaunchTask extends AsyncTask<Object, Object, Object> {

    private String taskKey = "";
    final TaskMessenger host;
    private AdTask task;

    public AppLaunchTask(TaskMessenger host, String taskKey) {
        this.host = host;
        this.taskKey = taskKey;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        task = AppDao.findAdByHash(taskKey);
        // 任务未签到且未安装时，提示任务规则
        if (task != null && task.getSign() == 0 && task.getIsInstall() == 0) {
            // With an empty task UI and a task time of, say, 30, the toast gives the 30-second
            // usage prompt; in any other case it shows tip1.
            if (AppUtils.isEmpty(task.getTaskUi()) && task.getTaskTime() > 0) {
                AppUtils.showToast(host.activity, "请使用应用" + task.getTaskTime() + "秒,返回可完成任务");
            } else {
                AppUtils.showToast(host.activity, task.getTip1());
            }
        }
    }

    @Override
    protected final Object doInBackground(Object[] arg0) {
        if (task != null) {
            ((NotificationManager) host.activity
                    .getSystemService(Context.NOTIFICATION_SERVICE))
                    .cancel(taskKey.hashCode());
            WallConfig.ready = true;
            // The record is skipped only when sign is 0 and the install flag is 1; sign 0 with
            // install 0, or any nonzero sign, reaches runTask.
            if (task.getSign() != 0 || task.getIsInstall() != 1) {
                host.runTask(task);
            }
        }
        return null;
    }


}
