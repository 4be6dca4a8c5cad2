/*
 * Tests of the More menu's rows and the screens they open. open() clicks a row, checks the class
 * of the next started activity and builds that activity from the captured intent. fromMore() does
 * the same from a newly set up MoreActivity, and nested screens chain open() calls, as in the Tool
 * to system-info path.
 */
package cn.obnorel.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.obnorel.base.AppTestSupport;

import com.dorvarex.escore.recommendwall.ShowWallRecommendActivity;

import java.net.InetAddress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** The More menu's rows and the small screens they open (tools, FAQ, feedback, about, invite, share settings). */
@RunWith(RobolectricTestRunner.class)
public class MoreMenuTest {
	@Before
	public void setUp() {
		AppTestSupport.server();
	}

	/** Clicks a row of the given screen and starts the screen it asks for, checking that it is cls. */
	static <T extends Activity> T open(Activity from, int row, Class<T> cls) {
		from.findViewById(row).performClick();
		// getNextStartedActivity takes the intent off Robolectric's queue, so each click is
		// followed by exactly one read.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		// The target is built from the captured intent, so any extras the click put on it reach
		// the new screen.
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	static <T extends Activity> T fromMore(int row, Class<T> cls) {
		return open(Robolectric.buildActivity(MoreActivity.class).setup().get(), row, cls);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void rankRecommendAndInviteRowsOpenTheirScreens() {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.layout_rank).performClick();
		assertEquals(RankActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		more.findViewById(R.id.layout_app).performClick();
		// The recommend wall is started through the application context, so its intent is read
		// from the application's shadow rather than from the More screen's.
		assertEquals(ShowWallRecommendActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		InviteFriendActivity invite = open(more, R.id.layout_invite, InviteFriendActivity.class);
		invite.findViewById(R.id.btn_invite).performClick();
		assertEquals("邀请朋友", text(invite, R.id.tv_title));
	}

	@Test
	public void systemInfoShowsTheDevice() throws Exception {
		// The fake Wi-Fi connection with its MAC and IP is installed before the system-info screen
		// is created, so the screen can show these values when it opens.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress("02:00:00:12:34:56");
		shadowOf(info).setInetAddress(InetAddress.getByName("192.168.0.11"));
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
				.setConnectionInfo(info);
		SystemInfoActivity s = open(fromMore(R.id.layout_tool, ToolActivity.class), R.id.layout_sysinfo,
				SystemInfoActivity.class);
		assertEquals(Build.MODEL, text(s, R.id.tv_model));
		assertEquals(Build.VERSION.RELEASE, text(s, R.id.tv_sys_version));
		assertEquals(Build.MANUFACTURER, text(s, R.id.tv_maker));
		assertEquals("02:00:00:12:34:56", text(s, R.id.tv_mac));
		assertEquals("192.168.0.11", text(s, R.id.tv_ip));
	}

	@Test
	public void faqPageLoadsFromTheAssets() throws Exception {
		QuestionActivity q = fromMore(R.id.layout_question, QuestionActivity.class);
		assertEquals("file:///android_asset/faq.html", shadowOf((WebView) q.findViewById(R.id.webView)).getLastLoadedUrl());
		// The FAQ page loads from the assets, and the asset file must exist and not be empty.
		assertTrue(q.getAssets().open("faq.html").available() > 0);
	}

	@Test
	public void feedbackIsSentAndKept() {
		AnswerQuestionActivity fb = fromMore(R.id.layout_fb, AnswerQuestionActivity.class);
		// Sending with an empty field only shows the prompt toast.
		fb.findViewById(R.id.umeng_fb_send).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		((EditText) fb.findViewById(R.id.umeng_fb_reply_content)).setText("连不上网怎么办？");
		fb.findViewById(R.id.umeng_fb_send).performClick();
		// A successful send clears the input. A newly opened feedback screen then lists the one
		// message, so the feedback is kept across screen instances.
		assertEquals("", text(fb, R.id.umeng_fb_reply_content));
		ListView again = (ListView) fromMore(R.id.layout_fb, AnswerQuestionActivity.class).findViewById(R.id.umeng_fb_reply_list);
		assertEquals(1, again.getAdapter().getCount());
		assertEquals("连不上网怎么办？", again.getAdapter().getItem(0));
	}

	@Test
	public void aboutShowsTheVersionAndOpensTheWebsiteAndWeibo() {
		AboutActivity about = fromMore(R.id.layout_about, AboutActivity.class);
		assertEquals("版本：1.0", text(about, R.id.tv_version_name));
		about.findViewById(R.id.layout_web).performClick();
		Intent web = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		// The website row opens the app's web string with ACTION_VIEW.
		assertEquals(about.getString(R.string.text_app_web), web.getDataString());
		about.findViewById(R.id.layout_sina).performClick();
		// The Weibo row asks for confirmation first. After btn_sure the dialog is closed and the
		// VIEW intent is started.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("http://weibo.example/", shadowOf(about).getNextStartedActivity().getDataString());
	}

	@Test
	public void shareSettingBindsAndUnbindsEachPlatform() {
		ShareSettingActivity s = fromMore(R.id.layout_share, ShareSettingActivity.class);
		ListView list = (ListView) s.findViewById(R.id.lv_share);
		// populateItems lays out the rows so that getChildAt works. It is called again after
		// binding so the rows show the new state.
		shadowOf(list).populateItems();
		assertEquals(2, list.getChildCount());
		View row = list.getChildAt(0);
		assertEquals("QQ空间", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.ic_auth)).getDrawable());
		assertEquals("未绑定", ((TextView) row.findViewById(R.id.tv_state)).getText().toString());
		shadowOf(list).performItemClick(0);
		// The authorization result is posted to the main looper, so the looper is run before the
		// toast is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("QZone授权成功", ShadowToast.getTextOfLatestToast());
		shadowOf(list).populateItems();
		assertEquals("已绑定", ((TextView) list.getChildAt(0).findViewById(R.id.tv_state)).getText().toString());
		// Unbinding takes effect at once: no looper run and no second populateItems are needed
		// before the row reads unbound again.
		shadowOf(list).performItemClick(0);
		assertEquals("未绑定", ((TextView) list.getChildAt(0).findViewById(R.id.tv_state)).getText().toString());
	}
}
