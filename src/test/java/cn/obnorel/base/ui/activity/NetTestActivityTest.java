/*
 * Tests the speed-test screen, reached from More through the tool screen. One test marks a
 * connected Wi-Fi network and runs a full test, checking the live speeds, the result dialog, the
 * needle and the share button. One test points the download at a closed port and expects the
 * screen to reset. One test sets the current size by reflection and drives the handler, checking
 * where the needle settles. The needle angle is read from WatchView's private field direction.
 */
package cn.obnorel.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import cn.obnorel.base.AppTestSupport;
import cn.obnorel.base.ui.widget.WatchView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** The speed test: the stub server paces test.html (server.speedTestSeconds), saved to /sdcard/WiFiManager/test.zip. */
@RunWith(RobolectricTestRunner.class)
public class NetTestActivityTest {
	@Before
	public void setUp() {
		// The return value is not kept, but the server must be in place before the screen
		// downloads from it.
		AppTestSupport.server();
	}

	private static NetTestActivity open() {
		// Goes from More through layout_tool to ToolActivity, then through layout_testnet to this
		// screen.
		return MoreMenuTest.open(MoreMenuTest.fromMore(R.id.layout_tool, ToolActivity.class), R.id.layout_testnet,
				NetTestActivity.class);
	}

	private static String text(NetTestActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static float needle(NetTestActivity a) throws Exception {
		Field f = WatchView.class.getDeclaredField("direction");
		f.setAccessible(true);
		return f.getFloat(a.findViewById(R.id.pointer));
	}

	@Test
	public void speedTestShowsSpeedsAndResultAndSharesIt() throws Exception {
		// A connected Wi-Fi network, so the status line reports Wi-Fi as online.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
				0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI"); // the shadow leaves getTypeName() null
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(wifi);
		NetTestActivity a = open();
		assertEquals("WiFi在线，网络畅通", text(a, R.id.tv_net_state));
		// Once a test starts, the button shows its running text and stays disabled until the test
		// ends.
		a.findViewById(R.id.btn_start).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("测速中", text(a, R.id.btn_start));
		assertFalse(a.findViewById(R.id.btn_start).isEnabled());
		assertTrue("the download needs /sdcard/WiFiManager to be writable",
				AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 40000));
		Dialog d = ShadowDialog.getLatestDialog();
		String avg = text(a, R.id.average_speed);
		// Both the average and the current speed must be positive whole numbers followed by kb/s.
		assertTrue(avg, avg.matches("[1-9]\\d* kb/s") && text(a, R.id.now_speed).matches("[1-9]\\d* kb/s"));
		// The dialog shows the same average speed, but without the space.
		assertEquals(avg.replace(" ", ""), ((TextView) d.findViewById(R.id.tv_speed)).getText().toString());
		assertEquals("当前网速比较慢", ((TextView) d.findViewById(R.id.result_title)).getText().toString());
		// A slow result must leave the needle below -45.
		assertTrue(needle(a) < -45);
		assertTrue(a.findViewById(R.id.btn_start).isEnabled());
		d.findViewById(R.id.btn_share).performClick();
		// Sharing closes the result dialog.
		assertFalse(d.isShowing());
	}

	@Test
	public void aDownloadThatFailsEndsTheTest() {
		NetTestActivity a = open();
		ReflectionHelpers.setField(a, "down_load_url", "http://online.speedtest.example:9/static/online/test.html"); // nothing listens
		a.findViewById(R.id.btn_start).performClick();
		// A failed download must re-enable the button, restore its start text and clear the timer.
		assertTrue(AppTestSupport.idleUntil(() -> a.findViewById(R.id.btn_start).isEnabled(), 10000));
		assertEquals("开始测速", text(a, R.id.btn_start));
		assertNull(a.timer);
	}

	/** Issue 17: above 5120 kb/s the angle was 30*v/1024*5+30 (780 degrees at 5121) instead of 30*v/5120+30. */
	@Test
	public void needleStaysOnTheDialAboveFiveMegabits() throws Exception {
		NetTestActivity a = open();
		Field now = NetTestActivity.class.getDeclaredField("nowSize");
		now.setAccessible(true);
		// By the formula 30*v/5120+30, a size of 5121 gives an angle just above 60, so the needle
		// must settle at 60, within 0.5.
		now.setLong(a, 5121);
		a.flag = true;
		// Sends message 1 two hundred times and then drains them all with a single idle.
		for (int i = 0; i < 200; i++)
			a.han.sendEmptyMessage(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(60f, needle(a), 0.5f);
	}
}
