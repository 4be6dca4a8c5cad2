package cn.obnorel.base.ui.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the total score in the background and reports it to the listener on the main thread.
 */
public final class TotalPointsTask extends AsyncTask {
    private Context context;
    private UpdatePointsListener listener;
    public TotalPointsTask(Context context, UpdatePointsListener listener) {
        this.context = context;
        this.listener = listener;
    }
    
    private String fetchPoints() {
        // fetchPoints returns "" when the request throws, and onPostExecute reports that as
        // "request fail".
        String result ="";
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(DeviceInfo.instance.toString());
            
            result = AppUtils.postRequest(context, WallConfig.totalUrl, sb.toString());
        } catch(Exception e) {
            Log.e("olog", "get web error");
        }
        
        return result;
    }
    
    @Override
    protected final Object doInBackground(Object[] params) {
        return fetchPoints();
    }
    
    @Override
    protected final void onPostExecute(Object result) {
        String json = (String)result;
        try {
            // A missing "task" becomes false and a missing "score" becomes 0, so a partial reply
            // still reports success.
            if (!AppUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                boolean status = jsonObject.optBoolean("task", false);
                int points = jsonObject.optInt("score", 0);
                if (listener != null) {
                    listener.getUpdatePoints(status, points);
                }
            } else {
                if (listener != null) {
                    listener.getUpdatePointsFailed("request fail");
                }
            }
        } catch (JSONException e) {
            if (listener != null) {
                listener.getUpdatePointsFailed("request fail");
            }
        }
    }
    
    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // DeviceInfo is set up on the main thread before doInBackground reads DeviceInfo.instance.
        if (DeviceInfo.instance == null) {
            DeviceInfo.init(context);
        }
    }
}
