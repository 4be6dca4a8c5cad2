package cn.obnorel.base.ui.activity;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

/**
 * Turns a latitude/longitude pair into an address stored as "中国|province|city|formatted_address"
 * under "location", together with the time under "posttime".
 */
public final class LocationTask extends AsyncTask {
    final TaskMessenger owner;
    public LocationTask(TaskMessenger owner) {
        this.owner = owner;
    }
    
    private Void requestLocation(String... params) {
        
        // Needs exactly two non-empty strings, lat first. Anything else stores nothing.
        if (params != null && params.length == 2) {
            String lat = params[0];
            String lng = params[1];

            if (lat != null && !"".equals(lat) && lng != null && !"".equals(lng)) {
                // 根据经纬度获取地址并保存到本地
                final Context context = this.owner.context; 
                try {   
                    // The coordinates are appended as "lat,lng", for example "39.9,116.4".
                    String url =  (new String(Codec.decode("")))
                            + lat + "," + lng;
    
                    String respJson = AppUtils.fetchUrl(context, ""+ url);
                    JSONObject respObj = new JSONObject(respJson);
                    // Nothing is saved without "result". A missing "addressComponent" throws, and
                    // the exception is swallowed.
                    if (respObj.has("result")) {
                        JSONObject result = respObj.getJSONObject("result");
                        StringBuilder sb = new StringBuilder();
                        JSONObject component = result.getJSONObject("addressComponent");
                        
                        String province = component.optString("province", "");
                        String city = component.optString("city", "");
                        String address = result.optString("formatted_address", "");
                        
                        sb.append("中国|");
                        
                        sb.append(province + "|");
                        sb.append(city + "|");
                        sb.append(address);
                        PrefsUtils.putValue(context, "location", sb.toString());
                        DeviceInfo.setAddress(context, sb.toString());
                        // 设置位置信息发送时间
                        PrefsUtils.putValue(context, "posttime", 
                                System.currentTimeMillis());
                    }
                } catch (Exception e) {
                }
            }
        }
        return null;
    }
    
    @Override
    protected final Object doInBackground(Object[] params) {
        return requestLocation((String[])params);
    }
}
