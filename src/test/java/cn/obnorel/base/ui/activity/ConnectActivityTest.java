/*
 * Drives ConnectActivity through its four steps against the stub server. The WiFi scan, saved
 * networks and current connection are faked with Robolectric shadows, and the started activities
 * are checked. Server state lasts across tests, so each test signs in its own phone number. The
 * seed's blacklist is copied before each test and put back after it, because one test adds this
 * device to it.
 */
package cn.obnorel.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import cn.obnorel.base.AppTestSupport;
import cn.obnorel.base.utils.PhoneInfoUtil;
import stub.Server;

/** ConnectActivity's four steps (WiFi and internet, login, free account, connect) against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ConnectActivityTest {
	/** A device on which enabling the saved network fails, so the user goes to the WiFi settings. */
	@Implements(WifiManager.class)
	public static class RefusingWifiManager extends ShadowWifiManager {
		/**
		 * Returning false here makes the screen fall back to its connect button, which opens the
		 * WiFi settings.
		 */
		@Implementation
		protected boolean enableNetwork(int netId, boolean attemptConnect) {
			return false;
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private Server server;
	/**
	 * The seed's blacklist as it was before the test, restored afterwards.
	 */
	private JsonArray blacklist;
	/**
	 * Kept so a test can pause and resume the same screen, as on return from the WiFi settings.
	 */
	private ActivityController<ConnectActivity> controller;
	/**
	 * The activity's WiFi service, set up before setup runs so the first step already sees it.
	 */
	private WifiManager wifi;

	@Before
	public void setUp() {
		server = AppTestSupport.server();
		// deepCopy keeps later additions to the live array out of the saved copy.
		blacklist = server.seed.getAsJsonArray("blacklist").deepCopy();
	}

	@After
	public void restoreBlacklist() {
		// Replaces the live array with the saved one, dropping whatever a test added or swapped
		// in.
		server.seed.add("blacklist", blacklist);
	}

	/** Opens the screen for CMCC (1) or ChinaNet (3) on a device that sees that network and has it saved. */
	private ConnectActivity open(int type, String ssid) {
		// The network is saved by default; only the last test opens the screen with it unsaved.
		return open(type, ssid, true);
	}

	private ConnectActivity open(int type, String ssid, boolean saved) {
		// buildActivity does not create the activity yet, so the WiFi state below is in place
		// before onCreate.
		controller = Robolectric.buildActivity(ConnectActivity.class, new Intent(app, ConnectActivity.class).putExtra("type", type));
		wifi = (WifiManager) controller.get().getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		ScanResult r = new ScanResult();
		r.SSID = ssid;
		// A single scan result makes only that SSID visible.
		shadowOf(wifi).setScanResults(Arrays.asList(r));
		if (saved)
			save(ssid);
		return controller.setup().get();
	}

	private void save(String ssid) {
		WifiConfiguration saved = new WifiConfiguration();
		// Saved SSIDs carry double quotes, as WifiConfiguration stores plain names, so CMCC is
		// saved as "CMCC" with the quotes.
		saved.SSID = "\"" + ssid + "\"";
		wifi.addNetwork(saved);
	}

	/** Lets the steps' delays pass and the server's answers land until cond holds. */
	private static boolean run(BooleanSupplier cond) {
		// The outer loop idles in real time for up to 30 s. Each round also moves the paused
		// looper's clock on by 100 ms, so delays posted by the steps come due.
		return AppTestSupport.idleUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return cond.getAsBoolean();
		}, 30000);
	}

	private static String text(ConnectActivity c, int id) {
		return ((TextView) c.findViewById(id)).getText().toString();
	}

	private void signIn(String tel) {
		// Adds a fresh user to the server and stores it as the app's logged-in user in the
		// preferences.
		AppTestSupport.signIn(app, server.addUser(tel, "secret", 0));
	}

	/** Checks that the screen opened NetCardLinkActivity with a free account of that type and its password. */
	private void assertFreeAccountShown(ConnectActivity c, String type) {
		// This consumes the next started intent, which must be for NetCardLinkActivity.
		Intent i = shadowOf(c).getNextStartedActivity();
		assertEquals(NetCardLinkActivity.class.getName(), i.getComponent().getClassName());
		JsonObject given = null;
		// Looks up the seed's free card of that type whose number is the account handed on. If
		// none matches, given stays null and the next line fails.
		for (JsonElement e : server.seed.getAsJsonObject("free_cards").getAsJsonArray(type))
			if (e.getAsJsonObject().get("number").getAsString().equals(i.getStringExtra("account")))
				given = e.getAsJsonObject();
		assertEquals(given.get("password").getAsString(), i.getStringExtra("pwd"));
		// Opens the card link screen from the same intent to check that it labels the account.
		NetCardLinkActivity l = Robolectric.buildActivity(NetCardLinkActivity.class, i).setup().get();
		assertEquals("账号:" + i.getStringExtra("account"), ((TextView) l.findViewById(R.id.tv_account)).getText().toString());
	}

	@Test
	public void aLoggedInUserGetsAFreeCardAndSeesItOnTheCardLinkScreen() {
		// An empty blacklist lets this device get an account whatever the seed lists.
		server.seed.add("blacklist", new JsonArray());
		signIn("13720000001");
		ConnectActivity c = open(1, "CMCC");
		// The screen finishes itself once it has handed the account on, so finishing marks the end
		// of the four steps.
		assertTrue(run(c::isFinishing));
		assertEquals("（4/4CMCC连接成功）", text(c, R.id.tv_title_state));
		assertFreeAccountShown(c, "1");
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void withoutLoginTheConnectStopsAtTheLoginStep() {
		// No user is stored, so step 2 reports a login error and shows the login button.
		ConnectActivity c = open(1, "CMCC");
		assertTrue(run(() -> c.findViewById(R.id.btn_login).getVisibility() == View.VISIBLE
				&& text(c, R.id.tv_title_state).equals("（2/4登录异常）")));
		c.findViewById(R.id.btn_login).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
		// 加入会员 under 登录, laid out at its full height on the default 320x470dp screen, opens JoinVipActivity
		View join = c.findViewById(R.id.btn_join_vip);
		// Lets layout run so getHeight below holds the laid-out height.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(join.getLayoutParams().height, join.getHeight());
		join.performClick();
		assertEquals(JoinVipActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aBlacklistedDeviceGetsNoAccount() {
		JsonObject me = new JsonObject();
		// This device's MAC and device id are read through the app's own helper, so the entry
		// matches what the app sends.
		me.addProperty("mac", PhoneInfoUtil.getLocalMacAddress(app));
		me.addProperty("idfa", PhoneInfoUtil.getPhoneId(app));
		// Added to the live array; restoreBlacklist drops it after the test.
		server.seed.getAsJsonArray("blacklist").add(me);
		signIn("13720000002");
		ConnectActivity c = open(1, "CMCC");
		// The flow stops at step 3 with a failure title.
		assertTrue(run(() -> text(c, R.id.tv_title_state).equals("（3/4获取账号失败）")));
		// No screen was started, so no account was handed on.
		assertNull(shadowOf(c).getNextStartedActivity());
	}

	@Test
	@Config(shadows = RefusingWifiManager.class)
	public void afterConnectingInTheWifiSettingsTheResumedScreenShowsTheAccount() {
		signIn("13720000003");
		ConnectActivity c = open(3, "ChinaNet");
		// The connect button shows once enabling the saved network has failed.
		assertTrue(run(() -> c.findViewById(R.id.btn_connect).getVisibility() == View.VISIBLE));
		c.findViewById(R.id.btn_connect).performClick();
		// The button sends the user to the system WiFi settings.
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(c).getNextStartedActivity().getAction());
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("ChinaNet");
		// Fakes the user having joined ChinaNet in the settings: the connection now reports that
		// SSID.
		shadowOf(wifi).setConnectionInfo(info);
		// Pausing and resuming stands for the return from settings. The screen checks the
		// connection again and goes on to the account.
		controller.pause().resume();
		assertFreeAccountShown(c, "3");
	}

	@Test
	public void aNetworkFirstSavedInTheWifiSettingsIsUsedOnReturn() {
		signIn("13720000004");
		// The network is visible but not saved, so the screen has nothing to enable and shows the
		// connect button.
		ConnectActivity c = open(1, "CMCC", false);
		assertTrue(run(() -> c.findViewById(R.id.btn_connect).getVisibility() == View.VISIBLE));
		c.findViewById(R.id.btn_connect).performClick();
		// Saved only after the click, as if done in the settings screen.
		save("CMCC");
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("CMCC");
		shadowOf(wifi).setConnectionInfo(info);
		// On resume the screen finds the newly saved, connected network and goes on to hand over a
		// CMCC account.
		controller.pause().resume();
		assertFreeAccountShown(c, "1");
	}
}
