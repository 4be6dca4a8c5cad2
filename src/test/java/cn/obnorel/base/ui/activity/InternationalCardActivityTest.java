/*
 * Robolectric tests of claiming a free card from the international card list. A logged-in user
 * claims the card in row 1 with its get button. A logged-out user is first sent to login, then
 * opens the same row's detail screen and claims the card there. Both tests drive the screens
 * through helpers from SeckillActivityTest and use hasCard to check that the server account holds
 * card "104" after the claim.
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.obnorel.base.AppTestSupport;
import stub.Server;

@RunWith(RobolectricTestRunner.class)
public class InternationalCardActivityTest {
	@Before
	public void setUp() {
		AppTestSupport.server();
	}

	private InternationalCardActivity loaded() {
		// The activity is opened with no intent and only counts as ready once rl_loading is GONE,
		// so rows are read only after loading has ended.
		return open(InternationalCardActivity.class, null, a -> a.findViewById(R.id.rl_loading).getVisibility() == View.GONE);
	}

	@Test
	public void claimsAFreeCardAndTheSuccessDialogLeadsToMyNetCards() {
		Server.Account a = loggedIn("13913000021", 0);
		InternationalCardActivity c = loaded();
		// Row 1 is expected to carry this card's title; both tests claim the card through this
		// same row index.
		View card = row(list(c), 1);
		assertEquals("环球WiFi体验卡", text(card, R.id.tv_title));
		card.findViewById(R.id.btn_get).performClick();
		// The get button opens a confirmation dialog, and its btn_exchange sends the claim. The
		// success dialog with btn_sure comes only after the server answers, so the test waits up
		// to 10000 ms for it.
		dialogClick(R.id.btn_exchange);
		assertTrue(AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure) != null, 10000));
		assertTrue(hasCard(a, "104"));
		dialogClick(R.id.btn_sure);
		// Confirming the success dialog must start MyNetCardActivity, and next checks that class.
		next(c, MyNetCardActivity.class);
	}

	@Test
	public void withoutLoginGoesToLogin_theDetailClaimsTheCardFree() {
		loggedOut();
		InternationalCardActivity c = loaded();
		ListView l = list(c);
		row(l, 1).findViewById(R.id.btn_get).performClick();
		// While logged out, the get button leads to LoginActivity instead of claiming.
		next(c, LoginActivity.class);

		// The user signs in with the list screen c still open, so the same ListView l is reused
		// for the item click below.
		Server.Account a = loggedIn("13913000022", 0);
		l.performItemClick(row(l, 1), 1, 1);
		// The intent captured by next is passed to open, which waits until layout_btn is visible
		// before the labels are read.
		ExchangeCardDetailActivity d = open(ExchangeCardDetailActivity.class, next(c, ExchangeCardDetailActivity.class),
				x -> x.findViewById(R.id.layout_btn).getVisibility() == View.VISIBLE);
		assertEquals("免费领取", text(d, R.id.btn_exchange));
		// For this free card the detail screen hides the bean count tv_bean, and the button shows
		// the free-claim label.
		assertEquals(View.GONE, d.findViewById(R.id.tv_bean).getVisibility());
		d.findViewById(R.id.btn_exchange).performClick();
		dialogClick(R.id.btn_exchange);
		toast("兑换成功");
		assertTrue(hasCard(a, "104"));
	}
}
