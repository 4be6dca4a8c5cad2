package cn.obnorel.base.ui.activity;

import static cn.obnorel.base.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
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

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Collections;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stub.Server;

/**
 * Offer walls: the in-tree wall and its downloads, timed ads, each wall's award reaching the
 * score, the Dianle service, and the recommend wall.
 */
@RunWith(RobolectricTestRunner.class)
public class OfferWallTest {
	private Server server;
	private final Application app = RuntimeEnvironment.getApplication();
	/** The AsyncTasks (the walls' requests among them) started and not yet answered. */
	private final AtomicInteger pending = new AtomicInteger();

	@Before
	public void setUp() {
		server = AppTestSupport.server();
		// a query of an earlier test (NetActivity asks on resume) whose answer its looper dropped holds its wall's lock
		for (AtomicBoolean lock : new AtomicBoolean[] { AppConstant.DIANLE_LOCK, AppConstant.WANPU_LOCK, AppConstant.DOMOB_LOCK,
				AppConstant.DAO_LOCK, AppConstant.YISOU_LOCK })
			lock.set(false);
		// the app's own serial executor still runs each task; this counts them until their answers are posted
		ShadowPausedAsyncTask.overrideExecutor(r -> {
			// Counted when queued, not when run, so pending never reads 0 while a task waits to
			// run.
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
			// Read before idling: a task counts as done only after its result is posted, so this
			// idle handles every result. The count is read again after, because handlers may start
			// new tasks.
			boolean answered = pending.get() == 0;
			shadowOf(Looper.getMainLooper()).idle();
			return answered && pending.get() == 0 && cond.getAsBoolean();
		}, 10000);
	}

	/** Opens the in-tree wall from the earn list's 道有道 row. */
	private ActivityController<WallActivity> openWall() {
		EarnScoreActivity earn = Robolectric.buildActivity(EarnScoreActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) earn.findViewById(R.id.listview)).getRefreshableView();
		// An array, so the lambda can keep the row it found.
		int[] row = { -1 };
		assertTrue(idleUntil(() -> (row[0] = row(list.getAdapter(), "道有道任务")) >= 0, 10000));
		// The index is an adapter position, header included, as row() returns it.
		list.performItemClick(null, row[0], 0);
		return Robolectric.buildActivity(WallActivity.class, shadowOf(earn).getNextStartedActivity()).setup();
	}

	private static int row(ListAdapter rows, String name) {
		for (int i = 0; i < rows.getCount(); i++) {
			// The header's item is null, so no view is built for it.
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
		// The page is fetched again from the server, since the WebView shadow only records the
		// URL.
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
		// Captures the JSON object passed to findScore for com.example.notes. [^}]* means the
		// object holds no nested braces.
		Matcher ad = Pattern.compile("findScore\\(encodeURIComponent\\(JSON.stringify\\((\\{[^}]*com.example.notes[^}]*\\})").matcher(page);
		assertTrue(ad.find());
		// the app's 免费下载 button calls the bridge that the wall gave its WebView
		((Js) shadowOf(wall.webView).getJavascriptInterface("adview")).findScore(URLEncoder.encode(ad.group(1), "UTF-8"));
		assertTrue(idleUntil(() -> server.wallRoutes.reports.contains("down:t-notes"), 10000));
		// the downloaded package is readable by the installer, writable by no other app
		File apk = new File(saveDir(), "com.example.notes.apk");
		assertTrue(idleUntil(apk::exists, 10000));
		assertTrue(!Files.getPosixFilePermissions(apk.toPath()).contains(PosixFilePermission.OTHERS_WRITE));
		// the page asks to open an app that is not installed: nothing opens
		((Js) shadowOf(wall.webView).getJavascriptInterface("adview")).runInstall("com.example.weather");

		// Robolectric drops the manifest receiver's <data scheme>, so the receiver is registered here with it
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		app.registerReceiver(new PackageReceiver(), filter);
		// Paused and stopped first, so the restart and resume below ask for the page again.
		c.pause().stop();
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
		assertTrue(idleUntil(() -> server.wallRoutes.reports.contains("install:t-notes"), 10000));
		// back on the wall, the page is asked for again without the installed app
		c.restart().resume();
		page = page(wall);
		assertTrue(page, !page.contains("随手记事") && page.contains("天天天气"));
		// a link to another site opens in the browser, not in the WebView that carries the bridge
		String url = shadowOf(wall.webView).getLastLoadedUrl();
		shadowOf(wall.webView).getWebViewClient().shouldOverrideUrlLoading(wall.webView, "http://www.example.com/");
		// The WebView keeps its last URL, so the link did not load in it.
		assertEquals(url, shadowOf(wall.webView).getLastLoadedUrl());
		assertEquals("http://www.example.com/", shadowOf(app).getNextStartedActivity().getDataString());
	}

	/** Where Downloader saves: the SD card's download folder, else the app's cache. */
	private File saveDir() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
				? new File(Environment.getExternalStorageDirectory(), "download") : app.getCacheDir();
	}

	@Test
	public void aDownloadOverHttpsAndOneQueuedInTheDatabaseBothArrive() throws Exception {
		OfferWall.getInstance(app);
		new Downloader(app).downloadApp("com.example.secure", "安全", "https://sdk.example/wall/apk/com.example.secure.apk");
		assertTrue(idleUntil(() -> new File(saveDir(), "com.example.secure.apk").exists(), 10000));

		// a download of this package that the database holds as queued (status 0)
		String url = "http://ads.example/wall/apk/com.example.queued.apk";
		// Opened and closed once, so its table exists before the raw insert.
		new DownloadDatabase(app).close();
		SQLiteDatabase db = app.openOrCreateDatabase("app_downloaddb.db", 0, null);
		db.execSQL("insert into app_download (package_name, url, status, isSdcard) values (?, ?, 0, ?)",
				new Object[] { "com.example.queued", url, saveDir().equals(app.getCacheDir()) ? 0 : 1 });
		db.close();
		new Downloader(app).downloadApp("com.example.queued", "排队", url);
		assertTrue(idleUntil(() -> new File(saveDir(), "com.example.queued.apk").exists(), 10000));
	}

	@Test
	public void aDownloadThatTheServerAnswers404IsNotAskedForAgainAtOnce() throws Exception {
		OfferWall.getInstance(app);
		new Downloader(app).downloadApp("com.example.gone", "已下架", "http://ads.example/wall/gone/com.example.gone.apk");
		assertTrue(idleUntil(() -> server.wallRoutes.missed.contains("/wall/gone/com.example.gone.apk"), 10000));
		// One second of real time, and the missed path is still counted once.
		Thread.sleep(1000);
		assertEquals(1, Collections.frequency(server.wallRoutes.missed, "/wall/gone/com.example.gone.apk"));
	}

	@Test
	public void theProgressOfALargeDownloadIsItsShare() {
		// 30000000 * 100 is 3000000000, past Integer.MAX_VALUE (2147483647), so the share must
		// still come out 50.
		assertEquals(50, Downloader.percent(30000000, 60000000));
	}

	@Test
	public void twoTimedAdsEachGetTheirAlarmAndItsCheckRunsWithNoTaskListed() {
		OfferWall.getInstance(app);
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Relative to the alarms already set, for example by OfferWall.getInstance.
		int before = shadowOf(alarms).getScheduledAlarms().size();
		AdTask notes = new AdTask("{\"pkg\":\"com.example.notes\",\"token\":\"t-notes\",\"tasktime\":30}");
		// Only the notes ad is saved, while both ads get an alarm.
		AppDao.saveAd(notes);
		AppUtils.scheduleAlarm(notes, app);
		AppUtils.scheduleAlarm(new AdTask("{\"pkg\":\"com.example.weather\",\"token\":\"t-weather\",\"tasktime\":30}"), app);
		assertEquals(before + 2, shadowOf(alarms).getScheduledAlarms().size());
		// the notes alarm goes off while the app has no task to list
		app.sendBroadcast(new Intent(app, PackageReceiver.class).setAction("SetAdReceiver").putExtra("pkg", "com.example.notes"));
		// The test holds as long as handling the alarm throws nothing.
		shadowOf(Looper.getMainLooper()).idle();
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
		// Each wall awards a different power of two, 1+2+4+8+16 = 31, so the score shows which
		// walls counted: 100 + 31 = 131.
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

		// three taps while the in-tree wall's query is out: its lock stays with the first, whose answer spends the points
		for (int i = 0; i < 3; i++) {
			main.findViewById(R.id.btn_refresh).performClick();
			// The lock stays set after each tap, so the later taps start no second query.
			assertTrue(AppConstant.DAO_LOCK.get());
		}
		assertTrue(settled(() -> a.score == 131 && unlocked()));

		// the balances are spent: another refresh adds nothing
		main.findViewById(R.id.btn_refresh).performClick();
		assertTrue(settled(OfferWallTest::unlocked));
		assertEquals(131, a.score);

		// a tap within 2 s of an award: the wall refuses the spend and the lock is free for a later tap
		Thread.sleep(2100);
		// 15 more, so the score should reach 131 + 15 = 146 once a spend is allowed.
		OfferWall.getInstance(app).awardPoints(15, null);
		main.findViewById(R.id.btn_refresh).performClick();
		assertTrue(settled(OfferWallTest::unlocked));
		// Still within 2 s of the award. Only the tap after the sleep below spends.
		main.findViewById(R.id.btn_refresh).performClick();
		Thread.sleep(2100);
		main.findViewById(R.id.btn_refresh).performClick();
		assertTrue(settled(() -> a.score == 146 && unlocked()));
		main.findViewById(R.id.btn_refresh).performClick();
		assertTrue(settled(OfferWallTest::unlocked));
		assertEquals(146, a.score);
	}

	/** Hands the service an offer app to open, as the wall does, and returns the service's task for it. */
	private Object openTask(DianleOfferHelpService service, String pkg, String name) throws Exception {
		app.sendBroadcast(new Intent(app.getPackageName() + ".android.intent.action.add_open_app")
				.putExtra("task", "{\"package_name\":\"" + pkg + "\",\"app_name\":\"" + name + "\"}"));
		shadowOf(Looper.getMainLooper()).idle();
		// The service's private task list, read by reflection. Its first entry is the task just
		// added.
		Field tasks = DianleOfferHelpService.class.getDeclaredField("openAppTasks");
		tasks.setAccessible(true);
		return ((List<?>) tasks.get(service)).get(0);
	}

	/** Marks the task's app as used long enough (30 s) for its points. */
	private static void used(Object task) throws Exception {
		Field openState = task.getClass().getDeclaredField("openState");
		openState.setAccessible(true);
		openState.setInt(task, 3);
	}

	@Test
	public void aDianleTaskThatTheAdServerCreditsReachesTheScoreOnce() throws Exception {
		Server.Account a = server.addUser("13715000002", "pw", 100);
		AppTestSupport.signIn(app, a);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// 30 points credited, so the score should reach 100 + 30 = 130, and only once.
		server.wallRoutes.creditDianle("com.example.notes", 30);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DianleOfferHelpService service = Robolectric.buildService(DianleOfferHelpService.class).create().get();
		// the offer app used for 30 s
		used(openTask(service, "com.example.notes", "随手记事"));
		assertTrue(idleUntil(() -> "试用随手记事的积分已到账".equals(ShadowToast.getTextOfLatestToast()), 10000));
		main.findViewById(R.id.btn_refresh).performClick();
		assertTrue(settled(() -> a.score == 130 && unlocked()));
		main.findViewById(R.id.btn_refresh).performClick();
		assertTrue(settled(OfferWallTest::unlocked));
		assertEquals(130, a.score);
	}

	@Test
	public void aDestroyedDianleServiceAsksForNoMorePoints() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ServiceController<DianleOfferHelpService> c = Robolectric.buildService(DianleOfferHelpService.class).create();
		Object task = openTask(c.get(), "com.example.weather", "天天天气");
		c.destroy();
		// the offer app was used for 30 s, but the service is gone
		used(task);
		Thread.sleep(2500); // over two rounds of its 1-second poll
		assertTrue(!server.wallRoutes.reports.contains("dianle:com.example.weather"));
	}

	@Test
	public void aRefreshWithNoSessionSpendsNoWallsPoints() {
		Server.Account a = server.addUser("13715000003", "pw", 100);
		AppTestSupport.signIn(app, a);
		// The session is removed after sign-in, so the refresh runs with a user but no session.
		app.getSharedPreferences("free_wifi_config", Context.MODE_PRIVATE).edit().remove("session_id").commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		OfferWalls.awardPoints(4);
		main.findViewById(R.id.btn_refresh).performClick();
		assertTrue(settled(OfferWallTest::unlocked));
		assertEquals(4, OfferWalls.getPoints(app));
		// Takes back this test's award, so the wall's balance does not carry into other tests.
		OfferWalls.subPoints(app, 4);
	}

	@Test
	public void aRefreshWhoseWallAnswersAPageFreesTheWallsLock() {
		Server.Account a = server.addUser("13715000004", "pw", 100);
		AppTestSupport.signIn(app, a);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the points address answers a web page (as a hotspot's login page would), not JSON
		String totalUrl = WallConfig.totalUrl;
		// Swapped for the test and restored in finally, even when settled fails.
		WallConfig.totalUrl = WallConfig.adListUrl;
		try {
			main.findViewById(R.id.btn_refresh).performClick();
			assertTrue(settled(OfferWallTest::unlocked));
		} finally {
			WallConfig.totalUrl = totalUrl;
		}
	}

	@Test
	public void theRecommendWallOpensFromMoreAndListsItsAds() {
		Robolectric.buildActivity(MainActivity.class).setup(); // hands the YJF key to the recommend wall
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.layout_app).performClick();
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(ShowWallRecommendActivity.class.getName(), i.getComponent().getClassName());
		ActivityController<ShowWallRecommendActivity> c = Robolectric.buildActivity(ShowWallRecommendActivity.class, i).setup();
		ShowWallRecommendActivity rec = c.get();
		assertTrue(!rec.isFinishing());
		// The wall is the content's first child, and its list is the wall's second child.
		ViewGroup wall = (ViewGroup) ((ViewGroup) rec.findViewById(android.R.id.content)).getChildAt(0);
		ListView list = (ListView) wall.getChildAt(1);
		assertTrue(idleUntil(() -> list.getAdapter().getCount() == 3, 10000)); // two ads and the footer
		String first = ((TextView) list.getAdapter().getView(0, null, list)).getText().toString();
		assertTrue(first, first.startsWith("随手记事"));
		// turned, the screen is made anew and lists the ads again
		ShowWallRecommendActivity turned = c.recreate().get();
		ListView again = (ListView) ((ViewGroup) ((ViewGroup) turned.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		assertTrue(idleUntil(() -> again.getAdapter().getCount() == 3, 10000));
	}
}
