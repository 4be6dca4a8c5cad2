// Stand-in for the YJF SDK's JSON helper.
package com.dorvarex.escore.sdk.util;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtil {

	public static JSONObject Bytes2Json(byte[] data) throws JSONException {
		return new JSONObject(new String(data, StandardCharsets.UTF_8));
	}
}
