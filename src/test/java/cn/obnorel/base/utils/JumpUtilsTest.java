/*
 * Checks where JumpUtils.jumpUrlAnalysis sends each URL scheme: to the Activity it starts, or to
 * the toast it shows. Setup signs in a server account and parses a User from the server's details.
 * It sets a wifi MAC, a device id (after granting READ_PHONE_STATE) and a saved IP, then builds a
 * plain Activity. go passes a URL and a "title" bundle to the router and returns the next intent
 * the Activity started. go needs activity to be set, so the device state and the Activity come
 * first. The routes for rewritten URLs replace placeholders with those device and user values.
 */
package cn.obnorel.base.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import cn.obnorel.base.AppTestSupport;
import cn.obnorel.base.bean.User;
import cn.obnorel.base.ui.activity.EarnScoreActivity;
import cn.obnorel.base.ui.activity.LoginActivity;
import cn.obnorel.base.ui.activity.SeckillActivity;
import cn.obnorel.base.ui.activity.ShareActivity;
import cn.obnorel.base.ui.activity.ShareListActivity;
import cn.obnorel.base.ui.activity.WallActivity;
import cn.obnorel.base.ui.activity.WebActivity;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import stub.Server;

/** Each route that the app's data and code use reaches its screen (or its wall's show call). */
@RunWith(RobolectricTestRunner.class)
public class JumpUtilsTest {
	private Activity activity;

	/**
	 * Every call passes the same "title" bundle, which reaches WebActivity as its title extra.
	 */
	private Intent go(String url, User user) {
		Bundle b = new Bundle();
		b.putString("title", "公告");
		JumpUtils.jumpUrlAnalysis(activity, url, user, b);
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void assertScreen(Class<?> screen, Intent i) {
		// Compares the component's class name only, not the rest of the intent.
		assertEquals(screen.getName(), i.getComponent().getClassName());
	}

	@Test
	public void eachRouteReachesItsScreen() {
		Server.Account a = AppTestSupport.server().addUser("13900001304", "pw1304", 0);
		Application app = RuntimeEnvironment.getApplication();
		AppTestSupport.signIn(app, a);
		// The User is parsed with Gson from the JSON the server gives for the account.
		User user = new Gson().fromJson(AppTestSupport.server().details(a).toString(), User.class);
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		// The MAC is the source of -mac-, -macs- (dashes) and -macn- (no separators) in the
		// rewrite route.
		shadowOf(wifi).setMacAddress("0a:1b:2c:3d:4e:5f");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// The one device id fills both -udid- and -imei-, as the expected URL below shows.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000009");
		PreferenceUtils.savaNetIP(app, "10.0.0.8");
		activity = Robolectric.setupActivity(Activity.class);

		assertScreen(SeckillActivity.class, go("activity://SeckillActivity", user));
		assertScreen(EarnScoreActivity.class, go("activity://EarnScoreActivity", user));
		Intent share = go("share://?shareID=1", user);
		assertScreen(ShareActivity.class, share);
		assertEquals("1", share.getStringExtra("shareID"));
		// Without a shareID query the share scheme opens the list rather than a single campaign.
		assertScreen(ShareListActivity.class, go("share://", user));

		// The "in" prefix is dropped, and the http URL opens in WebActivity with the bundle's
		// title.
		Intent web = go("inhttp://mobapi.hotspotnet.example/page/notice.html", null);
		assertScreen(WebActivity.class, web);
		assertEquals("http://mobapi.hotspotnet.example/page/notice.html", web.getStringExtra("url"));
		assertEquals("公告", web.getStringExtra("title"));
		// A plain http URL becomes the started intent's data, with no screen class checked.
		assertEquals("http://m.example/a", go("http://m.example/a", null).getDataString());
		web = go("rewrite://inapp/http://m.example/p?u=-username-&i=-userid-&m=-mac-&ms=-macs-&mn=-macn-&d=-udid-&e=-imei-"
				+ "&ip=-ip-&s=-session-", user);
		assertScreen(WebActivity.class, web);
		assertEquals("http://m.example/p?u=13900001304&i=" + a.id + "&m=0a:1b:2c:3d:4e:5f&ms=0a-1b-2c-3d-4e-5f"
				+ "&mn=0a1b2c3d4e5f&d=860000000000009&e=860000000000009&ip=10.0.0.8&s=" + a.session, web.getStringExtra("url"));
		// With no user, WebActivity is started and then LoginActivity. The shadow hands started
		// intents back in that order, so the next line gets the login screen.
		assertScreen(WebActivity.class, go("rewrite://inapp/http://m.example/p?u=-username-", null)); // no user: login first
		assertScreen(LoginActivity.class, shadowOf(activity).getNextStartedActivity());

		// The check-in route shows a "签到" toast and starts no screen.
		go("checkin://", user);
		assertEquals("签到", ShadowToast.getTextOfLatestToast());
		String[][] walls = { { "dianle", "点乐积分墙" }, { "wanpu", "万普积分墙" }, { "domob", "多盟积分墙" }, { "yisou", "宜搜积分墙" } };
		// Each of the four wall keys shows a toast naming its wall, while daoyoudao opens
		// WallActivity instead.
		for (String[] w : walls) {
			go("offerwall://" + w[0], user);
			assertEquals(w[1], ShadowToast.getTextOfLatestToast());
		}
		assertScreen(WallActivity.class, go("offerwall://daoyoudao", user));
	}
}
