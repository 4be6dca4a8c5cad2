/*
 * Walks NetActivity through one ordered scenario against the stub server. An account starts with
 * 150 beans, and the screen must first list every seeded card, show one ad in its header and
 * display the balance. The ad is then tapped, the list is filtered to one provider and the first
 * card is exchanged twice. The second exchange depends on the balance the first one left. Last,
 * the signed-in user is removed from preferences and another card is exchanged, which must send
 * the screen to login.
 */
package cn.obnorel.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import cn.obnorel.base.AppTestSupport;
import cn.obnorel.entity.CardEntity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.Server;

/** The other version's card store: list with the provider filter, ads in the header (tap opens their link), the user's beans, exchange. */
@RunWith(RobolectricTestRunner.class)
public class NetActivityTest {
	@Test
	public void listsFiltersAndExchangesCards() {
		Server server = AppTestSupport.server();
		Server.Account u = server.addUser("13700000164", "secret", 150);
		AppTestSupport.signIn(RuntimeEnvironment.getApplication(), u);
		NetActivity a = Robolectric.buildActivity(NetActivity.class).setup().get();
		TextView login = a.findViewById(R.id.tv_net_login);
		// A fixed 500 ms idle lets the screen's timed start-up work run before polling begins.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		// The unfiltered adapter must hold one entry per seeded card type.
		assertTrue(AppTestSupport.idleUntil(() -> a.cardAdapter.getCount() == server.seed.getAsJsonArray("cards").size()
				&& a.headerLayout.getChildCount() == 1 && login.getText().toString().equals("我的银豆：150"), 10000));

		// The ad's go button opens SeckillActivity.
		a.headerLayout.getChildAt(0).findViewById(R.id.btn_ad_go).performClick();
		assertEquals(SeckillActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		a.findViewById(R.id.btn_net_filter).performClick();
		a.findViewById(R.id.rb_provider_cmcc).performClick();
		// Choosing the first provider must leave 2 cards, and card 0 must report provider 1.
		assertTrue(AppTestSupport.idleUntil(() -> a.cardAdapter.getCount() == 2, 10000));
		assertEquals("共2种", ((TextView) a.findViewById(R.id.tv_net_card_count)).getText().toString());
		CardEntity card = a.cardAdapter.getItem(0);
		assertEquals(1, card.getProvider());

		// The same exchange button view is clicked twice below.
		View exchange = a.cardAdapter.getView(0, null, a.cardListView).findViewById(R.id.btn_exchange);
		exchange.performClick();
		// The new balance is 150 minus the card's price in beans, read from the filtered card.
		assertTrue(AppTestSupport.idleUntil(() -> login.getText().toString().equals("我的银豆：" + (150 - card.getBeans())), 10000));
		assertEquals("成功兑换" + card.getTitle(), ShadowToast.getTextOfLatestToast());
		assertEquals(card.getCard_type(), u.cards.get(0).get("card_type_id").getAsString());
		// The second click is refused as soon as it is made, and the server still holds only the
		// first card.
		exchange.performClick();
		assertEquals("您的银豆数量不足，快去赚银豆吧！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, u.cards.size());

		// logged out elsewhere: a card the beans still cover goes to login, and the exchange dialog closes
		RuntimeEnvironment.getApplication().getSharedPreferences("free_wifi_config", 0).edit().remove("user").commit();
		// Row 1 of the filtered list is used here.
		a.cardAdapter.getView(1, null, a.cardListView).findViewById(R.id.btn_exchange).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertFalse(a.exchangeDialog.isShowing());
	}
}
