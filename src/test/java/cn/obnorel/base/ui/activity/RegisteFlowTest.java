/*
 * Walks through the three-screen registration against the stub server: phone on
 * RegisteAccountActivity, code on RegisteCodeActivity, password on RegistPwdActivity. Robolectric
 * only records the activities a screen starts, so each next screen is built by hand from the
 * recorded Intent. The success test ends with the stored user and session matching the account the
 * server created. The failure test covers a phone one digit short, a phone the server already
 * holds, and a wrong code.
 */
package cn.obnorel.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import cn.obnorel.base.AppTestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.Server;

/** The other version's registration: phone -> server's code -> password, then the new user is the logged-in one. */
@RunWith(RobolectricTestRunner.class)
public class RegisteFlowTest {
	private Server server;

	@Before
	public void setUp() {
		server = AppTestSupport.server();
	}


	@Test
	public void registersThroughTheThreeStepsWithTheServersCode() throws Exception {
		String tel = "13700000161";
		RegisteAccountActivity account = Robolectric.buildActivity(RegisteAccountActivity.class).setup().get();
		((EditText) account.findViewById(R.id.et_registe_phone)).setText(tel);
		account.findViewById(R.id.btn_registe_next).performClick();
		// The phone step asks the server before moving on, so the test waits until a start has
		// been recorded; getNextStartedActivity then consumes it.
		assertTrue(AppTestSupport.idleUntil(() -> shadowOf(account).peekNextStartedActivity() != null, 10000));
		Intent i = shadowOf(account).getNextStartedActivity();

		// Building the code screen from the recorded Intent keeps whatever extras the phone screen
		// passed along.
		RegisteCodeActivity code = Robolectric.buildActivity(RegisteCodeActivity.class, i).setup().get();
		((EditText) code.findViewById(R.id.et_registe_code)).setText(server.codeFor(tel));
		code.findViewById(R.id.btn_registe_submit).performClick();
		assertTrue(AppTestSupport.idleUntil(() -> shadowOf(code).peekNextStartedActivity() != null, 10000));
		i = shadowOf(code).getNextStartedActivity();

		RegistPwdActivity pwd = Robolectric.buildActivity(RegistPwdActivity.class, i).setup().get();
		((EditText) pwd.findViewById(R.id.et_regist_pwd)).setText("secret1");
		((EditText) pwd.findViewById(R.id.et_regist_confirm)).setText("secret2");
		// Mismatched passwords are refused locally: the toast is checked right after the click,
		// with no idling.
		pwd.findViewById(R.id.btn_regist_submit).performClick();
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		((EditText) pwd.findViewById(R.id.et_regist_confirm)).setText("secret1");
		pwd.findViewById(R.id.btn_regist_submit).performClick();
		assertTrue(AppTestSupport.idleUntil(pwd::isFinishing, 10000));
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// The stored user JSON and session id must both match the account the server now holds for
		// this phone.
		assertEquals(tel, new JSONObject(pwd.preferences.getString("user", null)).getString("telephone"));
		assertEquals(server.users.get(tel).session, pwd.preferences.getString("session_id", null));
	}

	@Test
	public void refusesABadPhoneARegisteredPhoneAndAWrongCode() {
		server.addUser("13700000165", "secret", 0);
		RegisteAccountActivity account = Robolectric.buildActivity(RegisteAccountActivity.class).setup().get();
		EditText phone = account.findViewById(R.id.et_registe_phone);
		// Ten digits, one short of a full number, are refused at once without a request.
		phone.setText("1370000016");
		account.findViewById(R.id.btn_registe_next).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		phone.setText("13700000165");
		account.findViewById(R.id.btn_registe_next).performClick();
		// An already registered phone is refused only after the server answers, so this check
		// waits.
		assertTrue(AppTestSupport.idleUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()), 10000));

		// Built directly from an Intent carrying the phone under "account", which skips the phone
		// step.
		RegisteCodeActivity code = Robolectric.buildActivity(RegisteCodeActivity.class,
				new Intent().putExtra("account", "13700000166")).setup().get();
		((EditText) code.findViewById(R.id.et_registe_code)).setText("000000");
		// The fixed code "000000" is expected to fail the server's check.
		code.findViewById(R.id.btn_registe_submit).performClick();
		assertTrue(AppTestSupport.idleUntil(() -> "验证码验证未通过，请输入正确验证码".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// No next screen may be recorded after a rejected code.
		assertEquals(null, shadowOf(code).getNextStartedActivity());
	}
}
