package cn.obnorel.base.ui.activity;

import static cn.obnorel.base.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.dm.android.DMOfferWall;
import cn.obnorel.base.AppTestSupport;
import cn.obnorel.base.constants.AppConstant;
import cn.waps.AppConnect;

import com.dorvarex.escore.recommendwall.ShowWallRecommendActivity;
import com.fenreren.DianleOfferHelpService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wifimiant.Gandky;

import ecom.easou.mads.offerwall.OfferWalls;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stub.Server;

@RunWith(RobolectricTestRunner.class)
public class OfferWallTest {
	private Server server;
	private final Application app = RuntimeEnvironment.getApplication();
	/** The AsyncTasks (the walls' requests among them) started and not yet answered. */
	private final AtomicInteger pending = new AtomicInteger();

	@Before
	public void setUp() {
		server = AppTestSupport.server();
		// the app's own serial executor still runs each task; this counts them until their answers are posted
		ShadowPausedAsyncTask.overrideExecutor(r -> {
			pending.incrementAndGet();
			AsyncTask.SERIAL_EXECUTOR.execute(() -> {
				try {
					r.run();
				} finally {
					pending.decrementAndGet();
				}
			});
		});
	}

	/** Idles the main looper until every AsyncTask started (the walls' requests among them) is answered and handled, and then cond holds. */
	private boolean settled(BooleanSupplier cond) {
		return idleUntil(() -> {
			boolean answered = pending.get() == 0;
			shadowOf(Looper.getMainLooper()).idle();
			return answered && pending.get() == 0 && cond.getAsBoolean();
		}, 10000);
	}

	/** Opens the in-tree wall from the earn list's 道有道 row. */
	private ActivityController<WallActivity> openWall() {
		EarnScoreActivity earn = Robolectric.buildActivity(EarnScoreActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) earn.findViewById(R.id.listview)).getRefreshableView();
		int[] row = { -1 };
		assertTrue(idleUntil(() -> (row[0] = row(list.getAdapter(), "道有道任务")) >= 0, 10000));
		list.performItemClick(null, row[0], 0);
		return Robolectric.buildActivity(WallActivity.class, shadowOf(earn).getNextStartedActivity()).setup();
	}

	private static int row(ListAdapter rows, String name) {
		for (int i = 0; i < rows.getCount(); i++) {
			TextView tv = rows.getItem(i) == null ? null : rows.getView(i, null, null).findViewById(R.id.tv_name);
			if (tv != null && name.equals(tv.getText().toString()))
				return i;
		}
		return -1;
	}

	/** The page the wall's WebView loaded last (with the app key that MyApplication gave the wall), as the ad server serves it. */
	private static String page(WallActivity wall) throws Exception {
		String url = shadowOf(wall.webView).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://ads.example/wall/list?appid=YOUR_APP_KEY&"));
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void theWallListsTheServersAppsAndReportsADownloadAndItsInstall() throws Exception {
		ActivityController<WallActivity> c = openWall();
		WallActivity wall = c.get();
		String page = page(wall);
		assertTrue(page, page.contains("随手记事") && page.contains("天天天气"));
		Matcher ad = Pattern.compile("findScore\\(encodeURIComponent\\(JSON.stringify\\((\\{[^}]*com.example.notes[^}]*\\})").matcher(page);
		assertTrue(ad.find());
		// the app's 免费下载 button calls the bridge that the wall gave its WebView
		((Js) shadowOf(wall.webView).getJavascriptInterface("adview")).findScore(URLEncoder.encode(ad.group(1), "UTF-8"));
		assertTrue(idleUntil(() -> server.wallRoutes.reports.contains("down:t-notes"), 10000));

		// Robolectric drops the manifest receiver's <data scheme>, so the receiver is registered here with it
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		app.registerReceiver(new PackageReceiver(), filter);
		c.pause().stop();
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
		assertTrue(idleUntil(() -> server.wallRoutes.reports.contains("install:t-notes"), 10000));
		// back on the wall, the page is asked for again without the installed app
		c.restart().resume();
		page = page(wall);
		assertTrue(page, !page.contains("随手记事") && page.contains("天天天气"));
	}

	private static boolean unlocked() {
		for (AtomicBoolean lock : new AtomicBoolean[] { AppConstant.DIANLE_LOCK, AppConstant.WANPU_LOCK, AppConstant.DOMOB_LOCK,
				AppConstant.DAO_LOCK, AppConstant.YISOU_LOCK })
			if (lock.get())
				return false;
		return true;
	}

	@Test
	public void eachWallsAwardReachesTheScoreOnceThroughTheGiftPagesRefresh() throws Exception {
		Server.Account a = server.addUser("13715000001", "pw", 100);
		AppTestSupport.signIn(app, a);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// a query of an earlier test (NetActivity asks on resume) whose answer its looper dropped holds this lock
		AppConstant.DAO_LOCK.set(false);
		AppConnect.awardPoints(1);
		DMOfferWall.awardPoints(2);
		OfferWalls.awardPoints(4);
		Gandky.awardPoints(8);
		AtomicBoolean awarded = new AtomicBoolean();
		OfferWall.getInstance(app).awardPoints(16, new UpdatePointsListener() {
			public void getUpdatePoints(boolean ok, int score) {
				awarded.set(ok && score == 16);
			}

			public void getUpdatePointsFailed(String msg) {
			}
		});
		assertTrue(idleUntil(awarded::get, 10000));
		Thread.sleep(2100); // past the wall's 2-second throttle (real time)

		// three taps while the in-tree wall's query is out (the second releases its lock, the third asks again):
		// the first answer spends the points; the second comes over 2 s later, as from a slow server, and its
		// spend is refused
		Field lastAction = OfferWall.class.getDeclaredField("lastActionTime");
		lastAction.setAccessible(true);
		long awardedAt = lastAction.getLong(null);
		for (int i = 0; i < 3; i++)
			main.findViewById(R.id.btn_refresh).performClick();
		for (long end = System.currentTimeMillis() + 10000; lastAction.getLong(null) == awardedAt && System.currentTimeMillis() < end;)
			if (shadowOf(Looper.getMainLooper()).isIdle())
				Thread.sleep(10);
			else
				shadowOf(Looper.getMainLooper()).runOneTask();
		assertTrue(lastAction.getLong(null) != awardedAt);
		Thread.sleep(2100);
		assertTrue(settled(() -> a.score == 131 && unlocked()));

		// the balances are spent: another refresh adds nothing
		main.findViewById(R.id.btn_refresh).performClick();
		assertTrue(settled(OfferWallTest::unlocked));
		assertEquals(131, a.score);

		// a tap within 2 s of an award: the wall drops the spend and the lock stays held until the next tap
		Thread.sleep(2100);
		OfferWall.getInstance(app).awardPoints(15, null);
		main.findViewById(R.id.btn_refresh).performClick();
		assertTrue(settled(() -> true));
		assertTrue(AppConstant.DAO_LOCK.get());
		main.findViewById(R.id.btn_refresh).performClick();
		Thread.sleep(2100);
		main.findViewById(R.id.btn_refresh).performClick();
		assertTrue(settled(() -> a.score == 146 && unlocked()));
		main.findViewById(R.id.btn_refresh).performClick();
		assertTrue(settled(OfferWallTest::unlocked));
		assertEquals(146, a.score);
	}

	@Test
	public void aDianleTaskThatTheAdServerCreditsReachesTheScoreOnce() throws Exception {
		Server.Account a = server.addUser("13715000002", "pw", 100);
		AppTestSupport.signIn(app, a);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		server.wallRoutes.creditDianle("com.example.notes", 30);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DianleOfferHelpService service = Robolectric.buildService(DianleOfferHelpService.class).create().get();
		app.sendBroadcast(new Intent(app.getPackageName() + ".android.intent.action.add_open_app")
				.putExtra("task", "{\"package_name\":\"com.example.notes\",\"app_name\":\"随手记事\"}"));
		shadowOf(Looper.getMainLooper()).idle();
		// the offer app used for 30 s
		Field tasks = DianleOfferHelpService.class.getDeclaredField("openAppTasks");
		tasks.setAccessible(true);
		Object task = ((List<?>) tasks.get(service)).get(0);
		Field openState = task.getClass().getDeclaredField("openState");
		openState.setAccessible(true);
		openState.setInt(task, 3);
		assertTrue(idleUntil(() -> "试用随手记事的积分已到账".equals(ShadowToast.getTextOfLatestToast()), 10000));
		main.findViewById(R.id.btn_refresh).performClick();
		assertTrue(settled(() -> a.score == 130 && unlocked()));
		main.findViewById(R.id.btn_refresh).performClick();
		assertTrue(settled(OfferWallTest::unlocked));
		assertEquals(130, a.score);
	}

	@Test
	public void theRecommendWallOpensFromMoreAndListsItsAds() {
		Robolectric.buildActivity(MainActivity.class).setup(); // hands the YJF key to the recommend wall
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.layout_app).performClick();
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(ShowWallRecommendActivity.class.getName(), i.getComponent().getClassName());
		ShowWallRecommendActivity rec = Robolectric.buildActivity(ShowWallRecommendActivity.class, i).setup().get();
		assertTrue(!rec.isFinishing());
		ViewGroup wall = (ViewGroup) ((ViewGroup) rec.findViewById(android.R.id.content)).getChildAt(0);
		ListView list = (ListView) wall.getChildAt(1);
		assertTrue(idleUntil(() -> list.getAdapter().getCount() == 3, 10000)); // two ads and the footer
		String first = ((TextView) list.getAdapter().getView(0, null, list)).getText().toString();
		assertTrue(first, first.startsWith("随手记事"));
	}
}
