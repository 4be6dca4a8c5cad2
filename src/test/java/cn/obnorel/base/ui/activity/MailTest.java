/*
 * adapter() reaches the MailListAdapter through the pull-to-refresh list and its header wrapper.
 * serverList() waits for the two mails the server seed holds. Tests that add mails to server.seed
 * or override a route put them back in finally blocks, so the change is undone even when an
 * assertion fails.
 */
package cn.obnorel.base.ui.activity;

import static cn.obnorel.base.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.obnorel.base.AppTestSupport;
import cn.obnorel.base.bean.Mail;
import cn.obnorel.base.dao.MailDao;
import cn.obnorel.base.ui.adapter.MailListAdapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.Server;

/** The mail jobs: the list (cache, then server), reading a mail (marked read here and on the server), a link in it. */
@RunWith(RobolectricTestRunner.class)
public class MailTest {
	private Server server;

	@Before
	public void setUp() {
		server = AppTestSupport.server();
	}

	private static MailListAdapter adapter(MailListActivity a) {
		// The inner ListView wraps its adapter in a HeaderViewListAdapter because the list has a
		// header row. The mail adapter sits inside that wrapper, and ListView positions are
		// shifted by one for the header.
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
		return (MailListAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	private static MailListActivity serverList() {
		MailListActivity a = Robolectric.setupActivity(MailListActivity.class);
		// The seed holds two mails, so a count of 2 means the server list has arrived; the test
		// waits up to 60000 ms.
		assertTrue(idleUntil(() -> adapter(a).getCount() == 2, 60000));
		return a;
	}

	@Test
	public void listShowsCachedMailsThenTheServers() {
		Server.Account u = server.addUser("13900001301", "pw1301", 0);
		AppTestSupport.signIn(RuntimeEnvironment.getApplication(), u);
		Mail cached = new Mail();
		cached.setMail_id("c1301");
		cached.setTitle("旧邮件");
		cached.setUser_phone(u.telephone);
		MailDao dao = new MailDao(RuntimeEnvironment.getApplication());
		dao.addOrUpdataAll(Arrays.asList(cached));

		// Only create() runs here, so the adapter shows just the cached mail. Calling start,
		// resume and visible afterwards fetches the server list, which then replaces the cache on
		// screen.
		ActivityController<MailListActivity> c = Robolectric.buildActivity(MailListActivity.class).create();
		assertEquals("旧邮件", adapter(c.get()).getItem(0).getTitle());
		c.start().resume().visible();
		assertTrue(idleUntil(() -> adapter(c.get()).getCount() == 2, 60000));
		assertEquals("兑换须知", adapter(c.get()).getItem(0).getTitle());
		// The DAO keeps 1 cached mail plus the 2 from the server, giving 3 rows.
		assertEquals(3, dao.getUserMail(u.telephone).size());
	}

	@Test
	public void openingAMailShowsItAndMarksItRead() {
		Server.Account u = server.addUser("13900001302", "pw1302", 0);
		AppTestSupport.signIn(RuntimeEnvironment.getApplication(), u);
		MailListActivity list = serverList();
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
		lv.performItemClick(null, 2, 0); // the header row is position 0: this is the second mail, id 1
		MailDao dao = new MailDao(RuntimeEnvironment.getApplication());
		// The read status (1) is already in the DAO right after the click, before the detail
		// screen is built.
		assertEquals(1, dao.getUserMail(u.telephone).get(1).getMail_status());

		Intent i = shadowOf(list).getNextStartedActivity();
		assertEquals("1", i.getStringExtra("mail_id"));
		MailDetailActivity d = Robolectric.buildActivity(MailDetailActivity.class, i).setup().get();
		TextView title = d.findViewById(R.id.mail_title);
		assertTrue(idleUntil(() -> title.getText().length() > 0, 60000));
		assertEquals("欢迎使用WiFi免费通", title.getText().toString());
		assertEquals("签到、分享、做任务都能赚银豆。", ((TextView) d.findViewById(R.id.mail_content)).getText().toString());
		// Whichever dialog showed last must be closed once the content is filled in.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		dao.deleteAll(); // the server's own state: a new list gets the status from it alone
		List<Mail> mails = adapter(serverList()).getMails();
		// A fresh list now shows the first mail unread (0) and the clicked one read (1), which
		// proves the server stored the read mark.
		assertEquals(0, mails.get(0).getMail_status());
		assertEquals(1, mails.get(1).getMail_status());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aFailedLoadMoreLosesNoPage() throws Exception {
		// Twenty copies of the first seed mail with ids p0 to p19 give 22 mails in all, so the
		// first page of 20 leaves 2 for a second page.
		JsonArray mails = server.seed.getAsJsonArray("mails");
		for (int i = 0; i < 20; i++) {
			JsonObject m = mails.get(0).getAsJsonObject().deepCopy();
			m.addProperty("mail_id", "p" + i);
			mails.add(m);
		}
		try {
			MailListActivity a = Robolectric.setupActivity(MailListActivity.class);
			PullToRefreshListView list = a.findViewById(R.id.listview);
			assertTrue(idleUntil(() -> adapter(a).getCount() == 20, 60000));
			// The pull-up listener is a private field of PullToRefreshBase, so it is read by
			// reflection so that onPullUpToRefresh can be called directly.
			Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
			f.setAccessible(true);
			PullToRefreshBase.OnRefreshListener2<ListView> pullUp = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list);
			// Overrides the mail list path with a 500 answer and no body (length -1), so the
			// load-more request fails.
			server.addRoute("/3/mail/get_maillists", ex -> {
				ex.sendResponseHeaders(500, -1);
				ex.close();
			});
			try {
				// Puts the list into its refreshing state first; the wait below passes only once
				// the failed load has ended it.
				list.setRefreshing(false);
				pullUp.onPullUpToRefresh(list);
				assertTrue(idleUntil(() -> !list.isRefreshing(), 60000));
			} finally {
				server.removeRoute("/3/mail/get_maillists");
			}
			pullUp.onPullUpToRefresh(list);
			// The retry after the failure must still load the second page: 20 + 2 = 22. If the
			// failed attempt had moved the page on, the count would stay at 20.
			assertTrue(idleUntil(() -> adapter(a).getCount() == 22, 60000));
		} finally {
			// Removes every mail past the first two, which returns the seed to the two it started
			// with.
			while (mails.size() > 2)
				mails.remove(2);
		}
	}

	@Test
	public void aLinkInAMailOpensWebActivityWithItsUrl() {
		Server.Account u = server.addUser("13900001303", "pw1303", 0);
		AppTestSupport.signIn(RuntimeEnvironment.getApplication(), u);
		String url = "http://mobapi.hotspotnet.example/page/notice.html";
		JsonObject m = new JsonObject();
		m.addProperty("mail_id", "1303");
		m.addProperty("title", "活动");
		m.addProperty("content", "详见 " + url + " 。");
		// Mail 1303 is added to the seed only for the detail request and removed in finally; the
		// detail is already loaded by then.
		server.seed.getAsJsonArray("mails").add(m);
		MailDetailActivity d;
		try {
			d = Robolectric.buildActivity(MailDetailActivity.class,
					new Intent().putExtra("mail_id", "1303")).setup().get();
			TextView content = d.findViewById(R.id.mail_content);
			assertTrue(idleUntil(() -> content.getText().length() > 0, 60000));
			ClickableSpan[] spans = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
			spans[0].onClick(content); // a tap runs the first span (LinkMovementMethod)
		} finally {
			server.seed.getAsJsonArray("mails").remove(m);
		}
		// d was assigned inside the try, and the finally block has already cleaned the seed; the
		// started intent is read afterwards.
		Intent i = shadowOf(d).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), i.getComponent().getClassName());

		WebActivity w = Robolectric.buildActivity(WebActivity.class, i).setup().get();
		WebView web = w.findViewById(R.id.webView);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertEquals("详情", ((TextView) w.findViewById(R.id.tv_title)).getText().toString());
		// The progress bar stays visible until the WebViewClient's onPageFinished hides it.
		assertEquals(View.VISIBLE, w.findViewById(R.id.progress_bar).getVisibility());
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		assertEquals(View.GONE, w.findViewById(R.id.progress_bar).getVisibility());
		// With history present, back calls goBack once and keeps the screen open; without history,
		// back finishes the activity.
		shadowOf(web).setCanGoBack(true);
		w.onBackPressed();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(w.isFinishing());
		shadowOf(web).setCanGoBack(false);
		w.onBackPressed();
		assertTrue(w.isFinishing());
	}
}
