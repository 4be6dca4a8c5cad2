package cn.obnorel.base;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import stub.Server;

/** What the tests share: the stub server (started once per JVM) and idling the main looper until an answer lands. */
public final class AppTestSupport {
	private AppTestSupport() {
	}

	/**
	 * The running stub server, started on first use. Call it in each test class: a class run in another Robolectric
	 * sandbox gets that sandbox's own server state on the same ports. State lasts across tests (reset() clears it).
	 */
	public static Server server() {
		return Server.start();
	}

	/** Idles the main looper (short sleeps between) until cond holds or timeoutMs passes; returns cond's last value. */
	public static boolean idleUntil(BooleanSupplier cond, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			// Idling runs the due main-looper messages, where async answers land. The sleep lets
			// the request threads progress.
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean())
				return true;
			// The condition is checked before the deadline, so it runs at least once even with a
			// zero timeout.
			if (System.currentTimeMillis() > end)
				return false;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait as not met.
				return false;
			}
		}
	}

	/** Stores a server user as the app's logged-in user, in the preferences that LoginActivity writes. */
	public static void signIn(Context context, Server.Account a) {
		// Uses commit, not apply, so the preferences are on disk before the activity under test
		// reads them.
		context.getSharedPreferences("free_wifi_config", Context.MODE_PRIVATE).edit()
				.putString("user", server().details(a).toString()).putString("session_id", a.session)
				.putString("account", a.telephone).putLong("login_time", System.currentTimeMillis()).commit();
	}
}
