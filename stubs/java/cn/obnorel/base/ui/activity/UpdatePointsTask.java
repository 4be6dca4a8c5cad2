// Stand-in for the offer-wall SDK's award/spend request (op 1 award, op 2 spend); answers {"task":bool,"score":int}.
package cn.obnorel.base.ui.activity;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

final class UpdatePointsTask extends AsyncTask<Void, Void, String> {
	private final Context context;
	private final int op;
	private final int num;
	private final UpdatePointsListener listener;

	UpdatePointsTask(Context context, int op, int num, UpdatePointsListener listener) {
		this.context = context;
		this.op = op;
		this.num = num;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			return AppUtils.postRequest(context, WallConfig.pointsUrl, DeviceInfo.instance.toString() + "op=" + op + "&num=" + num);
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	protected void onPostExecute(String json) {
		if (listener == null) {
			return;
		}
		try {
			JSONObject result = new JSONObject(json);
			listener.getUpdatePoints(result.optBoolean("task"), result.optInt("score"));
		} catch (JSONException e) {
			listener.getUpdatePointsFailed("request fail");
		}
	}
}
