/*
 * Tests the seckill screen, which lists cards to grab for silver beans, notices, and a link to
 * earning. Static helpers set up a signed-in or signed-out state, open a screen only after its
 * load has finished, and read the started Intent, list rows, texts and the latest dialog. Tests
 * change the stub server's seeded cards directly and restore them in finally. One test shifts the
 * default time zone so that it is ten o'clock locally. Exchanges go through a row button and a
 * confirm dialog, and the results are checked on the server account's score and cards.
 */
package cn.obnorel.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;
import java.util.function.Predicate;

import cn.obnorel.base.AppTestSupport;
import cn.obnorel.base.RunTimeData;
import cn.obnorel.base.bean.ExchangeCard;
import stub.Server;

@RunWith(RobolectricTestRunner.class)
public class SeckillActivityTest {
	private Server server;

	@Before
	public void setUp() {
		server = AppTestSupport.server();
	}

	/** A logged-in server user whose score is loaded, as LoginActivity does after login. */
	static Server.Account loggedIn(String tel, int score) {
		Server.Account a = AppTestSupport.server().addUser(tel, "pw", score);
		AppTestSupport.signIn(RuntimeEnvironment.getApplication(), a);
		// Keeps the in-memory score in step with the account; the low-score refusal in a test
		// below appears at once, without waiting for the server.
		RunTimeData.my_score = score;
		return a;
	}

	static void loggedOut() {
		// Clearing every entry removes the stored user and session.
		RuntimeEnvironment.getApplication().getSharedPreferences("free_wifi_config", 0).edit().clear().commit();
	}

	/**
	 * Creates the screen and idles until it has loaded, then shows it. The answers to onCreate's requests are taken
	 * at once: loopj 1.4.4 holds its callbacks only weakly once a request is done, and a garbage collection while
	 * the main thread is still busy showing the screen would lose them.
	 */
	static <T extends Activity> T open(Class<T> cls, Intent i, Predicate<T> loaded) {
		// Only create runs before the wait, so onCreate's requests are answered before start and
		// resume.
		ActivityController<T> c = Robolectric.buildActivity(cls, i).create();
		assertTrue(cls.getSimpleName() + " loads", AppTestSupport.idleUntil(() -> loaded.test(c.get()), 10000));
		// Runs the remaining lifecycle steps once loading is done.
		return c.start().postCreate(null).resume().visible().get();
	}

	/** The Intent of the screen the activity started last, checked to be cls. */
	static Intent next(Activity from, Class<?> cls) {
		// Consumes the recorded start, so each start can be checked only once.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
	}

	/** Row pos of the list (headers counted), as the adapter makes it. */
	static View row(ListView l, int pos) {
		// Position 0 is the list header, so position 1 is the first card.
		return l.getAdapter().getView(pos, null, l);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Clicks a button of the latest dialog. */
	static void dialogClick(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// Fails if the latest dialog was already dismissed, so a stale dialog is not clicked.
		d.findViewById(id).performClick();
	}

	static void toast(String text) {
		assertTrue(text, AppTestSupport.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000));
	}

	static boolean hasCard(Server.Account a, String cardType) {
		// Matches on the "card_type_id" of each card the server gave the account.
		for (JsonObject c : a.cards)
			if (c.get("card_type_id").getAsString().equals(cardType))
				return true;
		return false;
	}

	private SeckillActivity loaded() {
		// Loaded means the loading view is gone and the notices footer is visible.
		return open(SeckillActivity.class, null, s -> s.findViewById(R.id.rl_loading).getVisibility() == View.GONE
				&& s.findViewById(R.id.layout_foot).getVisibility() == View.VISIBLE);
	}

	@Test
	public void grabsACardForScore() {
		Server.Account a = loggedIn("13913000001", 500);
		SeckillActivity s = loaded();
		// Row 2 is the card of type "106", as the detail test shows; its button opens a confirm
		// dialog whose own exchange button sends the grab.
		row(list(s), 2).findViewById(R.id.btn_exchange).performClick();
		dialogClick(R.id.btn_exchange);
		toast("兑换成功");
		// This card costs 50 beans here: 500 becomes 450.
		assertEquals(450, a.score);
		assertTrue(hasCard(a, "106"));
	}

	@Test
	public void listsTheThreeGroupsWithNotices_opensDetailAndEarnScore() {
		loggedOut();
		SeckillActivity s = loaded();
		ListView l = list(s);
		assertEquals("1元抢5元话费", text(row(l, 1), R.id.tv_title));
		assertEquals("秒杀CMCC 7天卡", text(row(l, 2), R.id.tv_title));
		View saturday = row(l, 3);
		// A sold-out card shows a disabled button.
		assertEquals("已抢光", text(saturday, R.id.btn_exchange));
		assertFalse(saturday.findViewById(R.id.btn_exchange).isEnabled());
		// The first notice in the card ad layout; tapping it opens its page in WebActivity.
		View notice = ((ViewGroup) s.findViewById(R.id.card_ad_layout)).getChildAt(0);
		assertEquals("秒杀规则：每人每场限抢一张", text(notice, R.id.tv_title));
		notice.performClick();
		assertEquals("http://mobapi.hotspotnet.example/page/seckill.html", next(s, WebActivity.class).getStringExtra("url"));

		// Clicking a card opens its detail screen with the ExchangeCard as a serializable extra.
		l.performItemClick(row(l, 2), 2, 2);
		assertEquals("106", ((ExchangeCard) next(s, ExchangeCardDetailActivity.class).getSerializableExtra("ExchangeCard"))
				.getCard_type());
		s.findViewById(R.id.tv_right).performClick();
		next(s, EarnScoreActivity.class);
		// Clicking the footer must start nothing.
		l.performItemClick(s.findViewById(R.id.layout_foot), 4, 4); // the notices' footer, after the header and 3 cards
		assertNull(shadowOf(s).getNextStartedActivity());
	}

	@Test
	public void aSoldOutOneYuanCardAtTenShowsElevenAsTheNextStart() {
		loggedOut();
		// The seeded card at index 4; its stock is saved so it can be restored.
		JsonObject card = server.seed.getAsJsonArray("cards").get(4).getAsJsonObject();
		int stock = card.get("stock").getAsInt();
		TimeZone zone = TimeZone.getDefault();
		// Picks a whole-hour UTC offset that makes the local hour 10: at 03 UTC the offset is 7;
		// at 21 UTC floorMod gives 13, which is above 12 and becomes -11, still giving 10 locally.
		int offset = Math.floorMod(10 - ZonedDateTime.now(ZoneOffset.UTC).getHour(), 24);
		TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset > 12 ? offset - 24 : offset)));
		// Sold out at ten, the card must name eleven as the next start.
		card.addProperty("stock", 0);
		try {
			SeckillActivity s = loaded();
			assertEquals("1元抢5元话费", text(row(list(s), 1), R.id.tv_title));
			assertEquals("下次活动11点开始", text(row(list(s), 1), R.id.tv_content));
		} finally {
			card.addProperty("stock", stock);
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void refusesWithoutLoginWithTooLittleScoreAndWhenTheServerSaysNo() {
		loggedOut();
		SeckillActivity s = loaded();
		// Signed out, the exchange button leads to LoginActivity instead of a dialog.
		row(list(s), 2).findViewById(R.id.btn_exchange).performClick();
		next(s, LoginActivity.class);

		// The same screen is used after signing in, so the login must be read when the button is
		// clicked.
		Server.Account poor = loggedIn("13913000002", 20);
		row(list(s), 2).findViewById(R.id.btn_exchange).performClick();
		dialogClick(R.id.btn_exchange);
		// No idling is done here: with 20 beans the refusal comes before any request.
		assertEquals("您的银豆数量不足，快去赚银豆吧！", ShadowToast.getTextOfLatestToast());

		Server.Account rich = loggedIn("13913000003", 500);
		// Setting this seeded card's stock to 0 makes the server refuse the grab.
		JsonObject card = server.seed.getAsJsonArray("cards").get(5).getAsJsonObject();
		int stock = card.get("stock").getAsInt();
		card.addProperty("stock", 0);
		try {
			row(list(s), 2).findViewById(R.id.btn_exchange).performClick();
			dialogClick(R.id.btn_exchange);
			toast("亲，你没有抢到卡");
		} finally {
			card.addProperty("stock", stock);
		}
		// A refused grab costs nothing, and neither account received a card.
		assertEquals(500, rich.score);
		assertTrue(poor.cards.isEmpty() && rich.cards.isEmpty());
	}
}
