/*
 * Tests the gift page's card list. It covers exchanging a VIP card, the shown score following
 * server changes, the login redirect when logged out, the local refusal for too little score, and
 * opening a card's detail. Each check opens MainActivity, reloads the page, and waits for six rows
 * and the expected score label before acting. Shared helpers come from SeckillActivityTest.
 */
package cn.obnorel.base.ui.activity;

import static cn.obnorel.base.ui.activity.SeckillActivityTest.dialogClick;
import static cn.obnorel.base.ui.activity.SeckillActivityTest.hasCard;
import static cn.obnorel.base.ui.activity.SeckillActivityTest.list;
import static cn.obnorel.base.ui.activity.SeckillActivityTest.loggedIn;
import static cn.obnorel.base.ui.activity.SeckillActivityTest.loggedOut;
import static cn.obnorel.base.ui.activity.SeckillActivityTest.next;
import static cn.obnorel.base.ui.activity.SeckillActivityTest.open;
import static cn.obnorel.base.ui.activity.SeckillActivityTest.row;
import static cn.obnorel.base.ui.activity.SeckillActivityTest.text;
import static cn.obnorel.base.ui.activity.SeckillActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.obnorel.base.AppTestSupport;
import cn.obnorel.base.bean.ExchangeCard;
import stub.Server;

/** The gift page (MainActivity's second page, MainSecondPageFragment): its VIP card list and the score it shows. */
@RunWith(RobolectricTestRunner.class)
public class GiftPageTest {
	@Before
	public void setUp() {
		// Started in each test class, as AppTestSupport.server requires.
		AppTestSupport.server();
	}

	/** MainActivity with the gift page's cards loaded and showing score ("登录" when logged out). */
	private MainActivity giftPage(String score) {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity m = c.get();
		// Loaded again the user's way (come back to the page, pull down): loopj 1.4.4 holds its callbacks weakly, and
		// the answers to the loads that setup starts can be lost to a garbage collection before setup is done.
		c.pause().resume();
		((PullToRefreshListView) m.findViewById(R.id.listview)).setRefreshing(false);
		// Six rows and the expected score text show that both the list load and the score load
		// have landed, within 10 s.
		assertTrue(AppTestSupport.idleUntil(() -> list(m).getAdapter().getCount() == 6
				&& text(m, R.id.tv_score).equals(score), 10000));
		return m;
	}

	@Test
	public void exchangesAVipCardAndTheScoreFollows_opensACardsDetail() {
		// A user with 500 score against a card costing 100.
		Server.Account a = loggedIn("13913000031", 500);
		MainActivity m = giftPage("500");
		// Row 2 holds the seed's first card, type 101.
		View card = row(list(m), 2);
		assertEquals("CMCC WiFi 1天卡", text(card, R.id.tv_title));
		card.findViewById(R.id.btn_exchange).performClick();
		dialogClick(R.id.btn_exchange);
		toast("兑换成功");
		assertTrue(hasCard(a, "101"));
		// The label follows the server: 500 - 100 = 400.
		assertTrue(AppTestSupport.idleUntil(() -> text(m, R.id.tv_score).equals("400"), 10000));
		// Position and id are both 2, so this opens the detail of that same row's card.
		list(m).performItemClick(card, 2, 2);
		assertEquals("101", ((ExchangeCard) next(m, ExchangeCardDetailActivity.class).getSerializableExtra("ExchangeCard"))
				.getCard_type());
	}

	@Test
	public void withoutLoginGoesToLogin_tooLittleScoreIsRefused() {
		// No user is stored, so the score label reads 登录.
		loggedOut();
		MainActivity m = giftPage("登录");
		ListView l = list(m);
		// Without login, a card's button opens LoginActivity instead of the dialog.
		row(l, 2).findViewById(R.id.layout_btn).performClick();
		next(m, LoginActivity.class);

		Server.Account a = loggedIn("13913000032", 110);
		// A fresh MainActivity picks up the user who has just signed in.
		m = giftPage("110");
		// Row 3's card costs more than the 110 held, so the local check refuses and the server
		// score stays.
		row(list(m), 3).findViewById(R.id.layout_btn).performClick();
		dialogClick(R.id.btn_exchange);
		assertEquals("您的银豆数量不足，快去赚银豆吧！", ShadowToast.getTextOfLatestToast());
		assertEquals(110, a.score);
	}

	@Test
	public void anExchangeOnAnotherScreenRefreshesTheScoreShown() {
		loggedIn("13913000033", 300);
		MainActivity m = giftPage("300");
		// Waits until the seckill list's loading view has gone.
		SeckillActivity s = open(SeckillActivity.class, null, x -> x.findViewById(R.id.rl_loading).getVisibility() == View.GONE);
		row(list(s), 2).findViewById(R.id.btn_exchange).performClick();
		dialogClick(R.id.btn_exchange);
		toast("兑换成功");
		// MainActivity is still open and its label follows the exchange made on SeckillActivity:
		// 300 drops to 250.
		assertTrue(AppTestSupport.idleUntil(() -> text(m, R.id.tv_score).equals("250"), 10000));
	}
}
