/*
 * Checks ExchangeCardDetailActivity for one store card: its texts, its help and FAQ links, and
 * exchanging the card for score. The exchange is checked both when the local score check refuses
 * and when the server refuses. Shared helpers come from SeckillActivityTest, and the card is built
 * from the server seed the way the card lists hand it on.
 */
package cn.obnorel.base.ui.activity;

import static cn.obnorel.base.ui.activity.SeckillActivityTest.dialogClick;
import static cn.obnorel.base.ui.activity.SeckillActivityTest.hasCard;
import static cn.obnorel.base.ui.activity.SeckillActivityTest.loggedIn;
import static cn.obnorel.base.ui.activity.SeckillActivityTest.open;
import static cn.obnorel.base.ui.activity.SeckillActivityTest.text;
import static cn.obnorel.base.ui.activity.SeckillActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.obnorel.base.AppTestSupport;
import cn.obnorel.base.RunTimeData;
import cn.obnorel.base.bean.ExchangeCard;
import stub.Server;

@RunWith(RobolectricTestRunner.class)
public class ExchangeCardDetailActivityTest {
	private Server server;

	@Before
	public void setUp() {
		server = AppTestSupport.server();
	}

	/** The detail screen of the store's card i, as the card lists hand it on, loaded. */
	private ExchangeCardDetailActivity detail(int i) {
		// Turns the seed's i-th card into the bean that the lists pass in the ExchangeCard extra.
		ExchangeCard card = new Gson().fromJson(server.seed.getAsJsonArray("cards").get(i), ExchangeCard.class);
		// The button layout shows once the screen has loaded.
		return open(ExchangeCardDetailActivity.class, new Intent().putExtra("ExchangeCard", card),
				d -> d.findViewById(R.id.layout_btn).getVisibility() == View.VISIBLE);
	}

	@Test
	public void showsTheCardWithItsHelpAndFaqPages() {
		ExchangeCardDetailActivity d = detail(0);
		assertEquals("详情", text(d, R.id.tv_title));
		assertEquals("CMCC WiFi 1天卡", text(d, R.id.card_title));
		assertEquals("100银豆", text(d, R.id.tv_bean));
		assertEquals("兑换", text(d, R.id.btn_exchange));
		assertEquals("使用说明", text(d, R.id.tv_explain));
		d.findViewById(R.id.btn_help).performClick();
		assertEquals("http://mobapi.hotspotnet.example/page/help.html", shadowOf(d).getNextStartedActivity().getDataString());
		d.findViewById(R.id.btn_question).performClick();
		assertEquals("http://mobapi.hotspotnet.example/page/question.html", shadowOf(d).getNextStartedActivity().getDataString());
	}

	@Test
	public void exchangesForScore_refusesTooLittleScoreAndShowsTheServersRefusal() {
		// 150 score against a card costing 100, so exactly one exchange fits.
		Server.Account a = loggedIn("13913000011", 150);
		ExchangeCardDetailActivity d = detail(0);
		d.findViewById(R.id.btn_exchange).performClick();
		// Confirms in the exchange dialog.
		dialogClick(R.id.btn_exchange);
		toast("兑换成功");
		// 150 - 100 leaves 50 on the server, and the card of type 101 is added.
		assertEquals(50, a.score);
		assertTrue(hasCard(a, "101"));

		// Local score set to 50, below the cost of 100. Tapping the whole button layout also
		// starts an exchange, and the screen refuses before the server is asked.
		RunTimeData.my_score = 50;
		d.findViewById(R.id.layout_btn).performClick();
		dialogClick(R.id.btn_exchange);
		assertEquals("您的银豆数量不足，快去赚银豆吧！", ShadowToast.getTextOfLatestToast());

		// The local score now claims 100, which passes the local check, but the server still holds
		// 50 and refuses.
		RunTimeData.my_score = 100;
		d.findViewById(R.id.btn_exchange).performClick();
		dialogClick(R.id.btn_exchange);
		toast("银豆不足");
		assertEquals(50, a.score);
		// Neither the score nor the card list changed after the refusal.
		assertEquals(1, a.cards.size());
	}
}
