// Stand-in for the offer-wall SDK's switch query: asks the ad server whether the wall is on ({"status":bool}).
package cn.obnorel.base.ui.activity;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

final class WallStatusTask extends AsyncTask<Void, Void, Boolean> {
	private final Context context;
	private final StatusListener listener;

	WallStatusTask(Context context) {
		this(context, null);
	}

	WallStatusTask(Context context, StatusListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			return new JSONObject(AppUtils.postRequest(context, WallConfig.statusUrl, DeviceInfo.instance.toString())).optBoolean("status");
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean on) {
		if (listener != null) {
			listener.getStatusNotifier(on);
		}
	}
}
