// Stand-in for the Dianle SDK's points client: asks the ad server to credit a finished offer; the points it
// credits join the Dianle balance (Gandky) that the app claims.
package com.fenreren;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;

import com.wifimiant.Gandky;

final class PointManager {
	private static PointManager instance;

	static synchronized PointManager getInstance(Context context) {
		if (instance == null) {
			instance = new PointManager();
		}
		return instance;
	}

	/** 返回服务器是否已为该任务加分；加的分记入点乐余额 */
	boolean addPoints(AppTask task) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL("http://ads.example/dianle/addpoints").openConnection();
			con.setDoOutput(true);
			con.setConnectTimeout(20000);
			con.setReadTimeout(20000);
			OutputStream out = con.getOutputStream();
			out.write(("pkg=" + Uri.encode(task.getPackageName())).getBytes("UTF-8"));
			out.close();
			InputStream in = con.getInputStream();
			String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			in.close();
			JSONObject answer = new JSONObject(body);
			if (answer.optBoolean("credited")) {
				Gandky.awardPoints(answer.optInt("points"));
			}
			return answer.optBoolean("credited");
		} catch (Exception e) {
			return false;
		}
	}
}
