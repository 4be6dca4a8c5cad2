/*
 * Tests the forgot-password path from the login screen. The user asks for a code, enters the code
 * the server issued together with a new password, and the reset screen finishes. Logging in with
 * the new password must then finish the login screen and leave a stored "pwd" that differs from
 * the typed text.
 */
package cn.obnorel.base.ui.activity;

import static cn.obnorel.base.ui.activity.RegisterTest.next;
import static cn.obnorel.base.ui.activity.RegisterTest.progressShown;
import static cn.obnorel.base.ui.activity.RegisterTest.toastAfterClick;
import static cn.obnorel.base.ui.activity.RegisterTest.type;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.obnorel.base.AppTestSupport;
import stub.Server;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private Server server;

	@Before
	public void setUp() {
		server = AppTestSupport.server();
	}

	@Test
	public void resetsThePasswordWithTheCodeAndLogsInWithTheNewOne() {
		server.addUser("13911110003", "old", 0);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_forget_pwd).performClick();
		ForgetPwdActivity forget = next(login, ForgetPwdActivity.class);
		type(forget, R.id.et_mobile, "13911110003");
		toastAfterClick(forget, R.id.btn_get_code, "获取成功请继续");
		// The progress dialog is checked after each request so that none is left showing between
		// steps.
		assertFalse(progressShown());
		type(forget, R.id.et_code, server.codeFor("13911110003"));
		type(forget, R.id.et_new_pwd, "new");
		toastAfterClick(forget, R.id.btn_finish, "修改成功");
		assertTrue(forget.isFinishing());
		assertFalse(progressShown());
		// The login screen is still alive after ForgetPwdActivity finishes, so the test types into
		// it directly.
		type(login, R.id.et_accout, "13911110003");
		type(login, R.id.et_pwd, "new");
		login.findViewById(R.id.btn_login).performClick();
		// The login answer is asynchronous, so the test waits up to 10000 ms for the screen to
		// finish.
		assertTrue(AppTestSupport.idleUntil(login::isFinishing, 10000));
		assertFalse(progressShown());
		// The default "new" makes both a plain-text password and a missing "pwd" entry fail the
		// check.
		assertNotEquals("new", login.getSharedPreferences("free_wifi_config", 0).getString("pwd", "new"));
	}
}
