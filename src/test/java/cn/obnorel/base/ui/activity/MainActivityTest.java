/*
 * Tests of the main screen: its banners, the visit logs it sends, the back key, its receiver
 * lifetime, the gift page, a signed-in user's score, ads and card counts, and the update dialog.
 * setUp keeps a deep copy of the seed's "update" object, and tearDown puts it back, because the
 * update tests change version_code, version and force on it. start() builds the activity and waits
 * until the banner layout is visible.
 */
package cn.obnorel.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.obnorel.base.AppTestSupport;
import cn.obnorel.base.bean.Banner;
import cn.obnorel.base.bean.ExchangeCard;
import cn.obnorel.base.bean.UserCard;
import cn.obnorel.base.dao.UserCardDao;
import cn.obnorel.base.ui.widget.ViewFlow;
import stub.Server;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/** Answers take long on a loaded machine; the waits end as soon as the answer is there. */
	private static final long T = 30000;
	private Server server;
	/**
	 * A deep copy, so that edits a test makes to the seed's update object do not reach this saved
	 * value.
	 */
	private JsonElement update;

	@Before
	public void setUp() {
		server = AppTestSupport.server();
		update = server.seed.get("update").deepCopy();
	}

	@After
	public void tearDown() {
		server.seed.add("update", update);
	}

	private static MainActivity start() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(AppTestSupport.idleUntil(() -> main.findViewById(R.id.layout_banner).getVisibility() == View.VISIBLE, T));
		return main;
	}

	@Test
	public void startsOnPageOneWithServerBannersPostsVisitAndOffersNoUpdate() {
		MainActivity main = start();
		ViewFlow flow = (ViewFlow) main.findViewById(R.id.viewFlow);
		// The carousel must hold the server's banners in the order the server sends them.
		assertEquals("分享得银豆", ((Banner) flow.getAdapter().getItem(0)).getName());
		assertEquals("整点秒杀", ((Banner) flow.getAdapter().getItem(1)).getName());
		assertEquals(0, main.getViewPager().getCurrentItem());
		assertEquals("WiFi免费通", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
		// Visits are logged asynchronously, so the test waits for at least two and then checks
		// that both paths are among them.
		assertTrue(AppTestSupport.idleUntil(() -> server.visits.size() >= 2, T));
		List<String> paths = new ArrayList<>();
		server.visits.forEach(v -> paths.add(v.get("path")));
		assertTrue(paths.containsAll(Arrays.asList("user/user_visitlog", "collect")));
		// This condition never holds, so the call simply runs the looper for the full 3000 ms.
		// That gives any update dialog time to appear before the check for no dialog.
		AppTestSupport.idleUntil(() -> false, 3000);
		assertNull(ShadowDialog.getLatestDialog());

		main.findViewById(R.id.btn_left).performClick();
		assertEquals(PersonalCenterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// The first back key only shows the exit hint toast and leaves the activity running.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}

	@Test
	public void noBannersFromTheServerGiveAnEmptyCarousel() {
		// The banner list is removed from the seed's ads and restored in finally, even if an
		// assertion fails.
		JsonElement banners = server.seed.getAsJsonObject("ads").remove("banner_main_left");
		try {
			MainActivity main = start();
			assertEquals(0, ((ViewFlow) main.findViewById(R.id.viewFlow)).getAdapter().getCount());
		} finally {
			server.seed.getAsJsonObject("ads").add("banner_main_left", banners);
		}
	}

	@Test
	public void destroyingTheMainScreenUnregistersTheGiftPagesScoreReceiver() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		Intent refresh = new Intent("ACTION_REFRESH_SCORE");
		// The gift page's ACTION_REFRESH_SCORE receiver is registered after setup and must be gone
		// after destroy.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(refresh));
		c.pause().stop().destroy();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(refresh));
	}

	@Test
	public void giftPageShowsServerVipCardsAndPagesSwitchByBarAndBroadcast() {
		MainActivity main = start();
		ViewPager pager = main.getViewPager();
		TextView title = (TextView) main.findViewById(R.id.tv_title);
		// The right page bar switches the pager to page 1 and shows the left bar for going back.
		main.findViewById(R.id.right_page_layout).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals("礼品专区", title.getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.left_page_layout).getVisibility());
		List<String> vip = new ArrayList<>(), shown = new ArrayList<>();
		// The expected titles are collected in seed order from cards tagged card_vip. The adapter
		// must show exactly these ExchangeCard items, in that order, with non-card rows skipped.
		for (JsonElement e : server.seed.getAsJsonArray("cards"))
			if (e.getAsJsonObject().get("tag").getAsString().equals("card_vip"))
				vip.add(e.getAsJsonObject().get("title").getAsString());
		ListAdapter cards = ((PullToRefreshListView) main.findViewById(R.id.listview)).getRefreshableView().getAdapter();
		// The test waits until the adapter holds more than two items before collecting the shown
		// cards.
		assertTrue(AppTestSupport.idleUntil(() -> cards.getCount() > 2, T));
		for (int i = 0; i < cards.getCount(); i++)
			if (cards.getItem(i) instanceof ExchangeCard)
				shown.add(((ExchangeCard) cards.getItem(i)).getTitle());
		assertEquals(vip, shown);
		main.findViewById(R.id.earn_layout).performClick();
		assertEquals(EarnScoreActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.btn_join_vip).performClick();
		assertEquals(JoinVipActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// The result of this wait is not asserted; the title check that follows confirms page 0.
		main.sendBroadcast(new Intent("ACTION_GO_LINK"));
		AppTestSupport.idleUntil(() -> pager.getCurrentItem() == 0, T);
		assertEquals("WiFi免费通", title.getText().toString());
		main.sendBroadcast(new Intent("ACTION_GO_EXCHANGE"));
		assertTrue(AppTestSupport.idleUntil(() -> pager.getCurrentItem() == 1, T));
	}

	@Test
	public void signedInUserSeesScoreAdRowsAndMyValidCardCounts() {
		Server.Account a = server.addUser("13700000701", "secret", 300);
		// vip is set to 0 before signIn, so the stored user is already a member; layout_vip is
		// hidden later because of this.
		a.vip = 0;
		AppTestSupport.signIn(RuntimeEnvironment.getApplication(), a);
		Gson gson = new Gson();
		UserCard cmcc = gson.fromJson(server.giveCard(a, "101"), UserCard.class);
		UserCard expired = gson.fromJson(server.giveCard(a, "102"), UserCard.class);
		// The second card is set to expire 60 seconds ago. Only the first card then counts, so
		// tv_cmcc_num reads 1 and just that card is passed on.
		expired.setExpire_timestamp(System.currentTimeMillis() / 1000 - 60);
		for (UserCard c : Arrays.asList(cmcc, expired))
			c.setUser_phone(a.telephone);
		new UserCardDao(RuntimeEnvironment.getApplication()).addOrUpdataAll(Arrays.asList(cmcc, expired));

		MainActivity main = start();
		// A signed-in user starts on page 1, the gift page.
		assertEquals(1, main.getViewPager().getCurrentItem());
		TextView score = (TextView) main.findViewById(R.id.tv_score);
		assertTrue(AppTestSupport.idleUntil(() -> score.getText().toString().equals("300"), T));
		// The server score is raised after the first display; the refresh button must fetch and
		// show the new value, 450.
		a.score = 450;
		main.findViewById(R.id.btn_refresh).performClick();
		assertTrue(AppTestSupport.idleUntil(() -> score.getText().toString().equals("450"), T));
		ViewGroup ads = (ViewGroup) main.findViewById(R.id.ad_layout);
		// The ad area must end up visible with exactly one row.
		assertTrue(AppTestSupport.idleUntil(() -> ads.getChildCount() == 1 && ads.getVisibility() == View.VISIBLE, T));
		assertEquals(View.GONE, main.findViewById(R.id.layout_vip).getVisibility());

		assertEquals("1", ((TextView) main.findViewById(R.id.tv_cmcc_num)).getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.layout_net_num).getVisibility());
		main.findViewById(R.id.layout_cmcc_num).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MyCardConnectActivity.class.getName(), next.getComponent().getClassName());
		// The click passes the valid cards as the serializable "cards" extra; the expired card is
		// left out.
		List<?> passed = (List<?>) next.getSerializableExtra("cards");
		assertEquals(1, passed.size());
		assertEquals(cmcc.getCard_id(), ((UserCard) passed.get(0)).getCard_id());
	}

	@Test
	public void offeredUpdateOpensDialogWhoseUpdateDownloadsTheApk() {
		// version_code 2 makes the server offer an update, and the dialog text includes the
		// version string "2.0".
		server.seed.getAsJsonObject("update").addProperty("version_code", 2);
		server.seed.getAsJsonObject("update").addProperty("version", "2.0");
		MainActivity main = start();
		assertTrue(AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null, T));
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("最新版本2.0\n修复已知问题", ((TextView) d.findViewById(R.id.updata_des)).getText().toString());
		assertTrue(d.findViewById(R.id.btn_cancle).isShown());
		d.findViewById(R.id.btn_up).performClick();
		assertFalse(d.isShowing());
		Intent[] install = new Intent[1];
		// A lambda cannot assign a local variable, so the one-element array keeps the intent
		// started from the application context.
		assertTrue(AppTestSupport.idleUntil(() -> (install[0] = shadowOf(main.getApplication()).getNextStartedActivity()) != null, T));
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The downloaded APK must be 64 * 1024 = 65536 bytes long.
		assertEquals(64 * 1024, new File(install[0].getData().getPath()).length());
	}

	@Test
	public void forcedUpdateDialogHasNoCancel() {
		server.seed.getAsJsonObject("update").addProperty("version_code", 2);
		// With force set, the dialog has no cancel button at all, and the update button is still
		// shown.
		server.seed.getAsJsonObject("update").addProperty("force", true);
		start();
		assertTrue(AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null, T));
		Dialog d = ShadowDialog.getLatestDialog();
		assertNull(d.findViewById(R.id.btn_cancle));
		assertTrue(d.findViewById(R.id.btn_up).isShown());
	}
}
