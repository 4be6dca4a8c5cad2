/*
 * Tests registration started from the personal center: phone and password on RegisterActivity,
 * then the server's code on RegisterCodeActivity, ending on RegisterFinishAcitivity. At the end
 * the user is verified on the server and the center shows the logged-in layout. It also holds the
 * static helpers that other tests in the package import. next builds the recorded next screen,
 * type sets a field's text, toastAfterClick clicks and waits for a given toast, and progressShown
 * looks for a visible progress dialog.
 */
package cn.obnorel.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.obnorel.base.AppTestSupport;
import stub.Server;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
	private Server server;

	@Before
	public void setUp() {
		server = AppTestSupport.server();
	}

	/** The next screen that a screen started, built and shown. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		// Consumes the recorded start, so a second call for the same start finds no Intent.
		Intent i = shadowOf(from).getNextStartedActivity();
		// Fails if the screen started an activity other than cls.
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void toastAfterClick(Activity a, int id, String toast) {
		// Clearing recorded toasts first stops an identical toast from an earlier step from
		// satisfying the wait.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		// The expected text is also the assertion message, so a timeout names the toast that never
		// came.
		assertTrue(toast, AppTestSupport.idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()), 10000));
	}

	/** Whether any screen's progress dialog is still showing. */
	static boolean progressShown() {
		// Checks every dialog Robolectric recorded as shown, not only the latest, so a progress
		// dialog left open by any screen is caught.
		return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
	}

	@Test
	public void registersWithTheCodeTheServerSent() {
		ActivityController<PersonalCenterActivity> cc = Robolectric.buildActivity(PersonalCenterActivity.class).setup();
		PersonalCenterActivity center = cc.get();
		center.findViewById(R.id.btn_register).performClick();
		RegisterActivity reg = next(center, RegisterActivity.class);
		type(reg, R.id.et_phone, "13911110001");
		// With no password typed, the register button is refused with a toast before any request.
		toastAfterClick(reg, R.id.btn_register, "请输入密码");
		type(reg, R.id.et_pwd, "pw1");
		reg.findViewById(R.id.btn_register).performClick();
		// Registration asks the server before the code screen starts, so the test waits for the
		// recorded start.
		assertTrue(AppTestSupport.idleUntil(() -> shadowOf(reg).peekNextStartedActivity() != null, 10000));
		RegisterCodeActivity code = next(reg, RegisterCodeActivity.class);
		assertFalse(progressShown());
		// resend, as after the countdown
		toastAfterClick(code, R.id.btn_get_code, "获取成功，请继续注册");
		assertFalse(progressShown());
		assertEquals("13911110001", ((TextView) code.findViewById(R.id.tv_phone)).getText().toString());
		// Prefixing "x" gives a code that cannot equal the server's.
		type(code, R.id.et_code, "x" + server.codeFor("13911110001"));
		toastAfterClick(code, R.id.btn_finish_register, "验证码错误");
		type(code, R.id.et_code, server.codeFor("13911110001"));
		code.findViewById(R.id.btn_finish_register).performClick();
		assertTrue(AppTestSupport.idleUntil(() -> shadowOf(code).peekNextStartedActivity() != null, 10000));
		next(code, RegisterFinishAcitivity.class);
		assertEquals(1, server.users.get("13911110001").verified);
		// The default "pw1" makes this fail both when nothing is stored under "pwd" and when the
		// plain password is stored.
		assertNotEquals("pw1", code.getSharedPreferences("free_wifi_config", 0).getString("pwd", "pw1"));
		// The center re-reads the login on resume, which is how it notices the new user.
		cc.pause().resume();
		assertEquals(View.VISIBLE, center.findViewById(R.id.layout_have_login).getVisibility());
	}
}
