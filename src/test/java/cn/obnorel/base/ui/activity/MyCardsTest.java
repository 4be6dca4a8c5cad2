/*
 * Drives the card screens through Robolectric against the stub server. Each test first seeds an
 * account with user() or giveCard, which also signs the app in. It then builds a screen and idles
 * the main looper with idleUntil until a list count or a text reaches the expected state. Finally
 * it checks views, the clipboard, started intents and what the server recorded. The helpers share
 * the Application and the Server taken in setUp, so accounts must be seeded before a screen is
 * built, because screens ask the server as soon as they are created.
 */
package cn.obnorel.base.ui.activity;

import static cn.obnorel.base.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.obnorel.base.AppTestSupport;
import cn.obnorel.base.utils.PreferenceUtils;
import stub.Server;

/**
 * My cards: the three card lists, card detail, delete, link, card connect and lotteries, against the stub server.
 * async-http 1.4.4 holds a response handler only weakly once its request is done, so an answer that waits in the
 * queue through a garbage collection is lost: screens that ask the server in onCreate are only created and the looper
 * idled at once, and the heap is collected just before a request goes out.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCardsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Limit handed to every idleUntil wait in this class.
	 */
	private static final long T = 30000;
	private Server server;

	@Before
	public void setUp() {
		// Taken before each test, because user(), giveCard and the seed edits below all write into
		// this server.
		server = AppTestSupport.server();
	}

	/**
	 * Adds an account with a starting balance of 0 and gives it one card per type id, in order. It
	 * signs in last, so a screen built afterwards gets every card on its first request.
	 */
	private Server.Account user(String tel, String... cardTypes) {
		Server.Account a = server.addUser(tel, "secret", 0);
		for (String t : cardTypes)
			server.giveCard(a, t);
		AppTestSupport.signIn(app, a);
		return a;
	}

	/**
	 * getNextStartedActivity consumes the intent, so a second call sees the next one, and it fails
	 * with a null pointer if nothing was started. The target is only created, not resumed.
	 */
	private static <T extends Activity> T started(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).create().get();
	}

	/**
	 * Every screen here, the lottery list included, wraps its ListView in the pull-to-refresh view
	 * with id listview.
	 */
	private static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private String clip() {
		// Reads item 0 of the primary clip, so it throws if nothing has been copied yet.
		return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0)
				.getText().toString();
	}

	/** The rows a list shows, without the pull-to-refresh header and footer. */
	private static int count(ListView lv) {
		// For example, an adapter count of 3 with one header and one footer gives 1 card row.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** A listed card: its adapter row (the list's row 0 is the pull-to-refresh header). */
	private static View row(ListView lv, int i) {
		// Builds a fresh, detached view for adapter position i+1, with no convertView. This is why
		// the item clicks below pass position 1 for card 0.
		return lv.getAdapter().getView(i + 1, null, lv);
	}

	@Test
	public void eachKindOfCardShowsInItsOwnList() {
		// Type ids 101, 103 and 107 each belong to one screen, and the loop pairs screens[i] with
		// titles[i].
		user("13710000001", "101", "103", "107");
		String[] titles = { "CMCC WiFi 1天卡", "10元话费卡", "周六双色球一注" };
		Class<?>[] screens = { MyNetCardActivity.class, MyHuafeiCardActivity.class, MyOtherCardActivity.class };
		for (int i = 0; i < 3; i++) {
			Activity a = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).create().get();
			ListView lv = list(a);
			// A count of exactly 1 also proves that each screen filtered out the other two cards.
			assertTrue(idleUntil(() -> count(lv) == 1, T));
			assertEquals(titles[i], ((TextView) row(lv, 0).findViewById(R.id.tv_type)).getText().toString());
		}
	}

	@Test
	public void aCardOpensWithItsDetailsAndCopiesNumberAndPassword() {
		JsonObject card = server.giveCard(user("13710000002"), "103");
		MyHuafeiCardActivity a = Robolectric.buildActivity(MyHuafeiCardActivity.class).create().get();
		ListView lv = list(a);
		assertTrue(idleUntil(() -> count(lv) == 1, T));
		// Position 1 is card 0's adapter position behind the header.
		lv.performItemClick(row(lv, 0), 1, 0);
		MyCardDetailActivity d = started(a, MyCardDetailActivity.class);
		// The detail fills its title from an asynchronous answer, so the other fields are read
		// only after it appears.
		assertTrue(idleUntil(() -> text(d, R.id.card_title).equals("10元话费卡"), T));
		assertEquals("账号:" + card.get("card_number").getAsString(), text(d, R.id.tv_card_no));
		d.findViewById(R.id.btn_copy_account).performClick();
		assertEquals(card.get("card_number").getAsString(), clip());
		d.findViewById(R.id.btn_copy_pwd).performClick();
		assertEquals(card.get("card_password").getAsString(), clip());
		// The detail's WebView loads the page for card type 103.
		assertEquals("http://mobapi.hotspotnet.example/page/card103.html", shadowOf((WebView) d.findViewById(R.id.webView)).getLastLoadedUrl());
		d.findViewById(R.id.btn_question).performClick();
		// The help button starts an intent whose data is the question page.
		assertEquals("http://mobapi.hotspotnet.example/page/question.html", shadowOf(d).getNextStartedActivity().getDataString());
	}

	@Test
	public void aCardWithoutHintsStillShowsItsNumberPasswordAndExpiry() {
		// Blanks this type's sub_title in the seed and restores it in finally, so later reads of
		// the seed see the value they had before.
		JsonObject type = server.seed.getAsJsonArray("cards").get(2).getAsJsonObject(); // 103: no recharge channels
		String sub = type.get("sub_title").getAsString();
		type.addProperty("sub_title", "");
		try {
			// Built straight from extras rather than from the list; number, password and expiry
			// come only from these extras.
			MyCardDetailActivity d = Robolectric.buildActivity(MyCardDetailActivity.class, new Intent().putExtra("card_type_id", "103")
					.putExtra("card_no", "N103").putExtra("card_pwd", "P103").putExtra("card_exptime", "2030-01-01")).create().get();
			assertTrue(idleUntil(() -> text(d, R.id.card_title).equals("10元话费卡"), T));
			assertEquals(View.VISIBLE, d.findViewById(R.id.layout_prompt).getVisibility());
			assertEquals("账号:N103", text(d, R.id.tv_card_no));
			assertEquals("密码:P103", text(d, R.id.tv_card_pwd));
			assertEquals("2030-01-01", text(d, R.id.tv_card_exptime));
		} finally {
			type.addProperty("sub_title", sub);
		}
	}

	@Test
	public void aLongPressOnACardOpensOnlyTheDeleteDialog() {
		user("13710000008", "101", "103", "107");
		Class<?>[] screens = { MyNetCardActivity.class, MyHuafeiCardActivity.class, MyOtherCardActivity.class };
		for (Class<?> screen : screens) {
			// Opened through SeckillActivityTest.open, with the condition that the list holds one
			// card.
			Activity a = SeckillActivityTest.open(screen.asSubclass(Activity.class), null, x -> count(list(x)) == 1);
			ListView lv = list(a);
			// Lets layout run, so that child 1, the first card under the header, has a size and a
			// position.
			shadowOf(Looper.getMainLooper()).idle();
			View r = lv.getChildAt(1);
			// The touch goes to the centre of that row, in list coordinates.
			float x = r.getWidth() / 2f, y = r.getTop() + r.getHeight() / 2f;
			long t = SystemClock.uptimeMillis();
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			// Keeps the finger down past the tap and long-press timeouts plus 100 ms, so the long
			// press fires before ACTION_UP.
			shadowOf(Looper.getMainLooper()).idleFor(
					Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
			lv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).isShown());
			// A long press must not also count as a click, so no activity may have been started.
			assertNull(screen.getSimpleName(), shadowOf(a).getNextStartedActivity());
			ShadowDialog.getLatestDialog().dismiss();
		}
	}

	@Test
	public void aLongPressedCardIsDeletedOnTheServerAndLocallyAfterTheConfirm() {
		Server.Account u = user("13710000003", "107");
		MyOtherCardActivity a = Robolectric.buildActivity(MyOtherCardActivity.class).create().get();
		ListView lv = list(a);
		assertTrue(idleUntil(() -> count(lv) == 1, T));
		// Calls the long-click listener directly instead of sending touch events, again at
		// position 1.
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, 0), 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
		// The row goes away only after the server has answered the delete, and the server's own
		// list for the account must also be empty.
		assertTrue(idleUntil(() -> count(lv) == 0, T));
		assertTrue(u.cards.isEmpty());
		// A new screen built after the delete shows no card rows either.
		MyOtherCardActivity again = Robolectric.buildActivity(MyOtherCardActivity.class).create().get();
		assertEquals(0, count(list(again)));
	}

	@Test
	public void noCardShowsTheEmptyLayoutAndGoExchangeBroadcasts() {
		user("13710000004");
		MyNetCardActivity a = Robolectric.buildActivity(MyNetCardActivity.class).create().get();
		View empty = a.findViewById(R.id.layout_no_card);
		// The empty layout appears once the server's empty answer has been handled.
		assertTrue(idleUntil(() -> empty.getVisibility() == View.VISIBLE, T));
		a.findViewById(R.id.btn_go_exchange).performClick();
		// This is the first broadcast the app sent in this test, and the screen finishes after
		// sending it.
		assertEquals("ACTION_GO_EXCHANGE", shadowOf(app).getBroadcastIntents().get(0).getAction());
		assertTrue(a.isFinishing());
	}

	@Test
	public void aNetCardRowLinksToItsAccountAndPassword() {
		// Type 102 is a net card, so it appears in MyNetCardActivity.
		JsonObject card = server.giveCard(user("13710000005"), "102");
		MyNetCardActivity a = Robolectric.buildActivity(MyNetCardActivity.class).create().get();
		ListView lv = list(a);
		assertTrue(idleUntil(() -> count(lv) == 1, T));
		// The link button works from the detached row view that row() builds.
		row(lv, 0).findViewById(R.id.btn_link).performClick();
		NetCardLinkActivity l = started(a, NetCardLinkActivity.class);
		assertEquals("账号:" + card.get("card_number").getAsString(), text(l, R.id.tv_account));
		l.findViewById(R.id.btn_copy_pwd).performClick();
		assertEquals(card.get("card_password").getAsString(), clip());
	}

	@Test
	public void myValidCmccCardsOpenInTheCardConnectScreenFromTheFirstPage() {
		JsonObject card = server.giveCard(user("13710000006"), "101");
		// The net list is loaded and awaited first. MainActivity is then fully set up, and its
		// badge is read at once, without any waiting.
		ListView net = list(Robolectric.buildActivity(MyNetCardActivity.class).create().get());
		assertTrue(idleUntil(() -> count(net) == 1, T));
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		View badge = m.findViewById(R.id.layout_cmcc_num);
		assertEquals("1", text(m, R.id.tv_cmcc_num));
		badge.performClick();
		MyCardConnectActivity c = started(m, MyCardConnectActivity.class);
		assertEquals("我的CMCC卡", text(c, R.id.tv_title));
		assertEquals(card.get("card_number").getAsString(), text(c, R.id.tv_account));
	}

	@Test
	public void lotteriesComePagedWithTheDeviceIdAndIpAndOpenTheirPages() {
		Server.Account u = user("13710000007");
		// 21 lotteries, one more than the 20 rows the screen shows; only N1 has winning numbers.
		for (int i = 1; i <= 21; i++)
			u.lotteries.add(JsonParser.parseString("{'swift_number':'N" + i + "','term':'2015" + i
					+ "','bet_data':'03,07,12,19,25,31~09;','win_data':'" + (i == 1 ? "030712192531+09" : "")
					+ "','prize_status':'领奖','bet_status':1}")
					.getAsJsonObject());
		// The device id, and the permission to read it, must be in place before the screen is
		// created, because it sends the id as idfa.
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("860000000000777");
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		PreferenceUtils.savaNetIP(app, "203.0.113.7");
		MyLotteryActivity a = Robolectric.buildActivity(MyLotteryActivity.class).create().get();
		PullToRefreshListView ptr = a.findViewById(R.id.listview);
		ListView lv = ptr.getRefreshableView();
		// The first page holds 20 of the 21 lotteries. Mode BOTH lets a pull from the bottom ask
		// for more.
		assertTrue(idleUntil(() -> count(lv) == 20, T));
		// lastParams holds the parameters of the latest request made to each route.
		assertEquals("860000000000777", server.lastParams.get("lottery/my_lotteries").get("idfa"));
		assertEquals("203.0.113.7", server.lastParams.get("lottery/my_lotteries").get("ip"));
		assertEquals(PullToRefreshBase.Mode.BOTH, ptr.getMode());
		// a row that showed winning numbers, reused for a lottery without them, hides them
		View won = row(lv, 0);
		assertEquals(View.VISIBLE, won.findViewById(R.id.win_layout).getVisibility());
		// Passes row 0's view as convertView for adapter position 2, which is N2 and has no
		// win_data.
		assertEquals(View.GONE, lv.getAdapter().getView(2, won, lv).findViewById(R.id.win_layout).getVisibility());
		lv.performItemClick(row(lv, 0), 1, 0);
		assertEquals("http://fl.act.qq.com/41698/addev/h5/74986",
				shadowOf(a).getNextStartedActivity().getStringExtra("url"));
		row(lv, 0).findViewById(R.id.btn_prize_money).performClick();
		// The prize button's URL carries the account's session as its token.
		assertEquals("http://m.lottery.example/user/withdraw.html?token=" + u.session,
				shadowOf(a).getNextStartedActivity().getStringExtra("url"));
	}
}
