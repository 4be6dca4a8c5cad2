package cn.obnorel.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.Server;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StubNetworkTest {
	@Test
	public void appUrlsReachTheStubServerOverHttpAndHttps() throws Exception {
		Server.Account a = AppTestSupport.server().addUser("13900000001", "secret", 300);
		final String[] got = new String[2];
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams q = new RequestParams();
		q.put("session_id", a.session);
		client.get("http://mobapi.hotspotnet.example/3/score/user_account/YOUR_APP_ID.json", q, handler(got, 0));
		RequestParams login = new RequestParams();
		login.put("telephone", "13800000001");
		login.put("password", "8d969eef6ecad3c29a3a629280e686cf0c3f5d5a86aff3ca12020c923adc6c92");
		client.post("https://user.hotspotnet.example/3/user/login/YOUR_APP_ID.json", login, handler(got, 1));
		assertTrue(AppTestSupport.idleUntil(() -> got[0] != null && got[1] != null, 10000));
		assertEquals(300, new JSONObject(got[0]).getJSONArray("data").getJSONObject(0).getInt("score"));
		assertEquals(200, new JSONObject(got[1]).getInt("code"));
	}

	private static AsyncHttpResponseHandler handler(final String[] got, final int i) {
		return new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				got[i] = content;
			}

			@Override
			public void onFailure(Throwable error, String content) {
				got[i] = "failed: " + error;
			}
		};
	}
}
