/*
 * Covers the silver-bean screens against the stub server: daily sign-in on EarnScoreActivity, the
 * score log, the rank list, and the earn-task list with its cache and links. Users are signed in
 * through AppTestSupport, and their score and log are set directly on the server's accounts. Rows
 * are read through rows, which unwraps the pull-to-refresh header adapter, and through text, which
 * builds a row view. Paging is driven by pull, which calls the list's refresh listener through
 * reflection instead of simulating a gesture. Since the screens load over HTTP, most checks idle
 * the main looper until a condition holds.
 */
package cn.obnorel.base.ui.activity;

import static cn.obnorel.base.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;


import cn.obnorel.base.AppTestSupport;

import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Server;

@RunWith(RobolectricTestRunner.class)
public class ScoreTest {
	private Server server;
	private Application app;

	@Before
	public void setUp() {
		server = AppTestSupport.server();
		// The application whose recorded broadcasts and registered receivers the tests inspect.
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void signInRaisesTheScoreWhichShowsInTheScoreLogAndTheRank() {
		// A score of 60000 lets the expected rank place be computed from the server's users
		// further down.
		Server.Account a = server.addUser("13712000001", "secret", 60000);
		AppTestSupport.signIn(app, a);
		EarnScoreActivity earn = Robolectric.buildActivity(EarnScoreActivity.class).setup().get();
		// The sign dialog opens from the title bar's right button.
		Button sign = openSignDialogs(earn, 1).get(0);
		assertEquals("我要签到", sign.getText().toString());
		sign.performClick();
		assertTrue(idleUntil(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// A sign-in adds 5, so 60000 becomes 60005.
		assertEquals(60005, a.score);
		// After a successful sign-in the button is disabled so it cannot be tapped again.
		assertFalse(sign.isEnabled());
		// The screen broadcasts ACTION_REFRESH_SCORE so that other screens can update the score.
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "ACTION_REFRESH_SCORE".equals(i.getAction())));

		ScoreLogActivity log = Robolectric.buildActivity(ScoreLogActivity.class).setup().get();
		assertTrue(idleUntil(() -> rows(log).getCount() == 1, 10000));
		// The single log row is the +5 from this sign-in.
		assertEquals("5", text(rows(log), 0, R.id.tv_score));

		RankActivity rank = Robolectric.buildActivity(RankActivity.class).setup().get();
		// The place is one plus the number of server users with a strictly higher score, so ties
		// do not push the user down; with two users above 60005 the place is 3.
		int place = 1;
		for (Server.Account u : server.users.values())
			place += u.score > a.score ? 1 : 0;
		TextView tvRank = rank.findViewById(R.id.tv_rank);
		String mine = "您的排名是" + place;
		assertTrue(idleUntil(() -> mine.equals(tvRank.getText().toString()) && rows(rank).getCount() > 0, 10000));
		// Rows are ordered by score, so the user's row sits at index place - 1; a place of 3 is
		// index 2.
		assertEquals("60005", text(rows(rank), place - 1, R.id.tv_score));
		// The user is signed in, so the login prompt stays hidden.
		assertEquals(View.GONE, rank.findViewById(R.id.tv_login).getVisibility());
	}

	@Test
	public void aSecondSignInTheSameDayIsRefusedByTheServerAndShown() {
		Server.Account a = server.addUser("13712000002", "secret", 100);
		AppTestSupport.signIn(app, a);
		EarnScoreActivity earn = Robolectric.buildActivity(EarnScoreActivity.class).setup().get();
		// a double tap on 签到 opens two sign dialogs, both offering to sign
		List<Button> signs = openSignDialogs(earn, 2);
		// The first dialog's sign succeeds; the second still offers to sign, so its refusal must
		// come from the server and not from the button state.
		signs.get(0).performClick();
		assertTrue(idleUntil(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		signs.get(1).performClick();
		assertTrue(idleUntil(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// Only one +5 was applied: 100 becomes 105.
		assertEquals(105, a.score);
		// Forgets the earlier dialogs so that openSignDialogs counts only the newly opened one.
		ShadowDialog.reset();
		Button again = openSignDialogs(earn, 1).get(0);
		// A dialog reopened after today's sign-in shows the signed state and is disabled.
		assertEquals("已签到", again.getText().toString());
		assertFalse(again.isEnabled());
	}

	@Test
	public void earnTasksAreCachedThenRefreshedAndOpenThroughTheirLinks() {
		Server.Account a = server.addUser("13712000003", "secret", 0);
		AppTestSupport.signIn(app, a);
		int tasks = server.seed.getAsJsonObject("ads").getAsJsonArray("bean_earn").size();
		// Only create() runs, so the loading state can be seen before the server answers.
		EarnScoreActivity first = Robolectric.buildActivity(EarnScoreActivity.class).create().get();
		assertEquals(View.VISIBLE, first.findViewById(R.id.rl_loading).getVisibility());
		View banner = first.findViewById(R.id.fl_card_banner);
		// Waits for one row per seeded "bean_earn" entry and for the banner, which both come from
		// the server's answer.
		assertTrue(idleUntil(() -> rows(first).getCount() == tasks && banner.getVisibility() == View.VISIBLE, 10000));
		assertEquals(View.GONE, first.findViewById(R.id.rl_loading).getVisibility());
		// Dismissing hides the banner at once, without idling.
		first.findViewById(R.id.dismiss_banner).performClick();
		assertEquals(View.GONE, banner.getVisibility());

		// the next visit shows the cached tasks before the server answers
		EarnScoreActivity again = Robolectric.buildActivity(EarnScoreActivity.class).create().get();
		// This is read straight after create, with no idling, so the rows must come from the cache
		// written by the first visit.
		assertEquals(tasks, rows(again).getCount());
		assertEquals("我的活动页", text(rows(again), tasks - 1, R.id.tv_name));
		PullToRefreshListView list = again.findViewById(R.id.listview);
		// The list view counts the pull-to-refresh header as position 0, so position tasks is the
		// last task; with 3 tasks, position 3 is adapter row 2.
		list.getRefreshableView().performItemClick(null, tasks, 0);
		Intent web = shadowOf(again).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		// The task link is opened in WebActivity with the user's phone and session appended as u
		// and s.
		assertEquals("http://mobapi.hotspotnet.example/page/my.html?u=13712000003&s=" + a.session,
				web.getStringExtra("url"));
	}

	@Test
	public void scoreLogPagesByTwentyAndShowsTheFailureLayoutWhenSignedOut() throws Exception {
		// With no stored user the log shows its failure layout and hides the loading view.
		ScoreLogActivity out = Robolectric.buildActivity(ScoreLogActivity.class).setup().get();
		assertEquals(View.VISIBLE, out.findViewById(R.id.rl_load_faile).getVisibility());
		assertEquals(View.GONE, out.findViewById(R.id.rl_loading).getVisibility());

		Server.Account a = server.addUser("13712000004", "secret", 0);
		// Twenty-five entries with increments 1 to 25 make one full page of 20 and a second page
		// of 5.
		for (int i = 0; i < 25; i++)
			a.log.add(JsonParser.parseString("{created_at:'2024-01-01 10:00:00',os:android,incr:" + (i + 1) + "}")
					.getAsJsonObject());
		AppTestSupport.signIn(app, a);
		ScoreLogActivity log = Robolectric.buildActivity(ScoreLogActivity.class).setup().get();
		PullToRefreshListView list = log.findViewById(R.id.listview);
		assertTrue(idleUntil(() -> rows(log).getCount() == 20, 10000));
		// A full first page leaves both directions open, so a pull-up can ask for more.
		assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());
		pull(list, true);
		assertTrue(idleUntil(() -> rows(log).getCount() == 25, 10000));
		assertEquals("25", text(rows(log), 24, R.id.tv_score));
		// The short second page (5 < 20) ends paging, leaving only pull-down.
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());
		// The refreshing state set by pull must be cleared once the page arrives.
		assertFalse(list.isRefreshing());
		// a pull-down reloads the first page and stops spinning
		pull(list, false);
		assertTrue(idleUntil(() -> rows(log).getCount() == 20 && !list.isRefreshing(), 10000));
	}

	@Test
	public void rankAsksToLogInAndShowsMyRankAfterLoggingIn() {
		server.addUser("13712000005", "secret", 1000000);
		ActivityController<RankActivity> c = Robolectric.buildActivity(RankActivity.class).setup();
		RankActivity rank = c.get();
		TextView tvLogin = rank.findViewById(R.id.tv_login), tvRank = rank.findViewById(R.id.tv_rank);
		assertEquals(View.VISIBLE, tvLogin.getVisibility());
		tvLogin.performClick();
		Intent intent = shadowOf(rank).getNextStartedActivity();
		// Pausing the rank screen stands for the login screen coming in front of it.
		c.pause();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.et_accout)).setText("13712000005");
		((EditText) login.findViewById(R.id.et_pwd)).setText("secret");
		login.findViewById(R.id.btn_login).performClick();
		// LOGIN_SUCCESS fetches my rank while the login screen is still in front
		assertTrue(idleUntil(() -> login.isFinishing() && tvRank.getText().toString().startsWith("您的排名是"), 10000));
		c.resume();
		assertTrue(idleUntil(() -> tvRank.getText().toString().startsWith("您的排名是"), 10000));
		assertEquals(View.GONE, tvLogin.getVisibility());
		// After destroy, no receiver for LOGIN_SUCCESS may remain whose class name starts with
		// RankActivity's, which covers its inner and anonymous classes.
		c.pause().stop().destroy();
		for (BroadcastReceiver r : shadowOf(app).getReceiversForIntent(new Intent("LOGIN_SUCCESS")))
			assertFalse(r.getClass().getName().startsWith(RankActivity.class.getName()));
	}

	@Test
	public void rankStopsPagingAtTenPagesAndAUserBelow200IsNotListed() throws Exception {
		// 201 users scored 10 to 210, all above this user's 0, put the user below place 200.
		for (int i = 0; i < 201; i++)
			server.addUser(String.format("1371300%04d", i), "secret", 10 + i);
		Server.Account a = server.addUser("13712000006", "secret", 0);
		AppTestSupport.signIn(app, a);
		RankActivity rank = Robolectric.buildActivity(RankActivity.class).setup().get();
		PullToRefreshListView list = rank.findViewById(R.id.listview);
		TextView tvRank = rank.findViewById(R.id.tv_rank);
		// The first page of 20 and the not-ranked message must both appear.
		assertTrue(idleUntil(() -> rows(rank).getCount() == 20 && "没能上榜，努力赚银豆吧！！".equals(tvRank.getText().toString()), 10000));
		// a failed pull-up loses no page: the next one asks for page 2 again
		server.addRoute("/3/score/score_rank", ex -> {
			ex.sendResponseHeaders(500, -1);
			ex.close();
		});
		try {
			pull(list, true);
			// Even a failed pull must stop refreshing.
			assertTrue(idleUntil(() -> !list.isRefreshing(), 10000));
		} finally {
			server.removeRoute("/3/score/score_rank");
		}
		// Each pull from page 2 to 10 adds 20 rows, so page 10 ends at 200 rows; the server's last
		// recorded page parameter shows page 2 was requested again after the failure.
		for (int page = 2; page <= 10; page++) {
			assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());
			pull(list, true);
			int n = page * 20;
			assertTrue(idleUntil(() -> rows(rank).getCount() == n && !list.isRefreshing(), 10000));
			assertEquals(String.valueOf(page), server.lastParams.get("score/score_rank").get("page"));
		}
		// After ten pages only pull-down remains, although the server holds 202 users.
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());
	}

	/** Waits for n sign dialogs after tapping 签到 n times, and gives their sign buttons. */
	private static List<Button> openSignDialogs(Activity earn, int n) {
		// One tap per dialog wanted; two taps stand for a double tap.
		for (int i = 0; i < n; i++)
			earn.findViewById(R.id.tv_right).performClick();
		List<Button> signs = new ArrayList<>();
		// The list is rebuilt on each poll, so buttons are not counted twice, and only dialogs
		// still showing that hold a sign button count.
		assertTrue(idleUntil(() -> {
			signs.clear();
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (d.isShowing() && d.findViewById(R.id.btn_sign) != null)
					signs.add(d.findViewById(R.id.btn_sign));
			return signs.size() == n;
		}, 10000));
		return signs;
	}

	/** The list's own rows, without the pull-to-refresh header. */
	private static ListAdapter rows(Activity activity) {
		PullToRefreshListView list = activity.findViewById(R.id.listview);
		// getWrappedAdapter drops the header, so positions start at the first data row.
		return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	private static String text(ListAdapter rows, int position, int id) {
		// Builds a new row view from the adapter with no parent, which is enough to read its
		// texts.
		return ((TextView) rows.getView(position, null, null).findViewById(id)).getText().toString();
	}

	/** What a pull from the list's end (up) or start does: the list shows refreshing and tells its listener. */
	@SuppressWarnings("unchecked")
	private static void pull(PullToRefreshListView list, boolean up) throws Exception {
		// The listener field is private to the library, so reflection is the only way this test
		// reaches it.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		// Puts the list into the refreshing state, as a real pull would, before the listener is
		// called.
		list.setRefreshing(false);
		PullToRefreshBase.OnRefreshListener2<android.widget.ListView> l = (PullToRefreshBase.OnRefreshListener2<android.widget.ListView>) f.get(list);
		if (up)
			l.onPullUpToRefresh(list);
		else
			l.onPullDownToRefresh(list);
	}
}
