/*
 * Checks the profile screen. With a freshly added and signed-in account, saving with no edits
 * gives a "no change" toast. A new name and the female choice reach both the server account and
 * the saved "user" preference. Confirming the logout dialog finishes the screen and removes that
 * preference. setUp fetches the server before each test, and start adds the user on that server,
 * so start must run after setUp.
 */
package cn.obnorel.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import cn.obnorel.base.AppTestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Server;

/** The other version's profile screen: edit name and gender on the server; logout after the confirm dialog. */
@RunWith(RobolectricTestRunner.class)
public class UserEditActivityTest {
	private Server server;

	@Before
	public void setUp() {
		server = AppTestSupport.server();
	}

	/**
	 * Each test passes its own phone number, and the account is signed in before the screen is
	 * built so that the screen loads it.
	 */
	private UserEditActivity start(String tel) {
		AppTestSupport.signIn(RuntimeEnvironment.getApplication(), server.addUser(tel, "secret", 0));
		return Robolectric.buildActivity(UserEditActivity.class).setup().get();
	}

	@Test
	public void editsNameAndGender() throws Exception {
		UserEditActivity a = start("13700000162");
		a.findViewById(R.id.btn_user_save).performClick();
		// Asserted straight after the click with no wait, so this toast appears before anything
		// goes to the server.
		assertEquals("没有变化 无需修改", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.et_user_name)).setText("小红");
		a.findViewById(R.id.ctv_user_female).performClick();
		a.findViewById(R.id.btn_user_save).performClick();
		assertTrue(AppTestSupport.idleUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		Server.Account u = server.users.get("13700000162");
		assertEquals("小红", u.name);
		// Per these asserts, choosing female stores gender 0, both on the server and in the
		// preference copy.
		assertEquals(0, u.gender);
		// The screen's preferences keep the signed-in user as JSON under "user".
		JSONObject saved = new JSONObject(a.preferences.getString("user", null));
		assertEquals("小红", saved.getString("name"));
		assertEquals(0, saved.getInt("gender"));
	}

	@Test
	public void logsOutAfterConfirm() {
		UserEditActivity a = start("13700000163");
		a.rightButton.performClick();
		// rightButton opens a confirm dialog, and only its OK button starts the logout.
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.btn_dialog_ok).performClick();
		assertTrue(AppTestSupport.idleUntil(a::isFinishing, 10000));
		// The null default makes an absent "user" key read as null.
		assertEquals(null, a.preferences.getString("user", null));
	}
}
