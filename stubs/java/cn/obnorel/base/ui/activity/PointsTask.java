// Stand-in for the offer-wall SDK's task-finish report: tells the ad server that the ad's task is done.
package cn.obnorel.base.ui.activity;

import android.os.AsyncTask;

final class PointsTask extends AsyncTask<Void, Void, Void> {
	private final TaskMessenger host;
	private final String pkg;
	private final int tasktype;

	PointsTask(TaskMessenger host, String pkg, int tasktype) {
		this.host = host;
		this.pkg = pkg;
		this.tasktype = tasktype;
	}

	@Override
	protected Void doInBackground(Void... params) {
		AdTask ad = AppDao.findAdByHash(pkg);
		if (ad != null && !AppUtils.isEmpty(ad.getToken()) && DeviceInfo.isNetworkAvailable(host.context)) {
			try {
				AppUtils.postRequest(host.context, WallConfig.finishUrl, DeviceInfo.instance.toString() + "ps=" + ad.getToken() + "&tasktype=" + tasktype);
			} catch (Exception e) {
			}
		}
		return null;
	}
}
