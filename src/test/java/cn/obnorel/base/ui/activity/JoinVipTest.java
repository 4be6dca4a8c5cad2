/*
 * Tests of joining VIP through the register, direct and old-user paths. A new user enters a phone
 * and password, then the code that server.codeFor returns. A signed-in user joins straight from
 * the main screen's button. An existing user joins by logging in from the join screen. Each path
 * ends in joined(), which waits for the success dialog and for both the stored user and the server
 * account to show vip 0, then confirms the dialog.
 */
package cn.obnorel.base.ui.activity;

import static cn.obnorel.base.ui.activity.RegisterTest.next;
import static cn.obnorel.base.ui.activity.RegisterTest.progressShown;
import static cn.obnorel.base.ui.activity.RegisterTest.toastAfterClick;
import static cn.obnorel.base.ui.activity.RegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.obnorel.base.AppTestSupport;
import cn.obnorel.base.bean.User;
import com.google.gson.Gson;
import stub.Server;

@RunWith(RobolectricTestRunner.class)
public class JoinVipTest {
	/**
	 * Set in setUp and used to read issued codes, add accounts and check server.users after a
	 * join.
	 */
	private Server server;
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		server = AppTestSupport.server();
	}

	private int storedVip() {
		// Parses the "user" JSON kept in the "free_wifi_config" preferences. It returns -1 when
		// nothing is stored, so the wait in joined can never pass before a user with vip 0 has
		// been saved.
		User u = new Gson().fromJson(ctx.getSharedPreferences("free_wifi_config", 0).getString("user", null), User.class);
		return u == null ? -1 : u.getVip();
	}

	/** Waits for the join-VIP success dialog and for the stored user to be a member, then confirms the dialog. */
	private void joined(String tel) {
		// All three conditions must hold together within 10000 ms. The null check comes first
		// because getLatestDialog is null until some dialog has shown.
		assertTrue(AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure) != null && storedVip() == 0, 10000));
		assertEquals(0, server.users.get(tel).vip);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
	}

	@Test
	public void giftPageJoinsANewUserWithTheCodeAndALoggedInUserDirectly() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_join_vip).performClick();
		JoinVipActivity vip = next(main, JoinVipActivity.class);
		type(vip, R.id.et_phone, "13911110004");
		type(vip, R.id.et_pwd, "pw4");
		vip.findViewById(R.id.btn_register).performClick();
		JoinVipCodeActivity code = next(vip, JoinVipCodeActivity.class);
		toastAfterClick(code, R.id.btn_get_code, "获取成功，请继续注册");
		// No progress dialog may be left open once the code request has answered.
		assertFalse(progressShown());
		type(code, R.id.et_code, server.codeFor("13911110004"));
		code.findViewById(R.id.btn_finish_register).performClick();
		joined("13911110004");
		assertTrue(code.isFinishing());
		// The default "pw4" makes the check fail both when the plain password is stored and when
		// no "pwd" entry exists at all.
		assertNotEquals("pw4", ctx.getSharedPreferences("free_wifi_config", 0).getString("pwd", "pw4"));

		Server.Account a = server.addUser("13911110005", "pw5", 0);
		AppTestSupport.signIn(ctx, a);
		MainActivity main2 = Robolectric.buildActivity(MainActivity.class).setup().get();
		View layoutVip = main2.findViewById(R.id.layout_vip);
		// layoutVip is read once and checked again after the join, so this same view must be
		// hidden in place on the running screen.
		assertEquals(View.VISIBLE, layoutVip.getVisibility());
		main2.findViewById(R.id.btn_join_vip).performClick();
		// For a signed-in user the button joins directly, without passing through the register or
		// code screens.
		joined("13911110005");
		assertEquals(View.GONE, layoutVip.getVisibility());
	}

	@Test
	public void oldUserJoinsAfterLoginAndTheStoredUserFollows() {
		server.addUser("13911110006", "pw6", 0);
		JoinVipActivity vip = Robolectric.buildActivity(JoinVipActivity.class).setup().get();
		// The old-user link leads to LoginActivity, and a successful login there completes the
		// join.
		vip.findViewById(R.id.tv_old_user).performClick();
		LoginActivity login = next(vip, LoginActivity.class);
		type(login, R.id.et_accout, "13911110006");
		type(login, R.id.et_pwd, "pw6");
		login.findViewById(R.id.btn_login).performClick();
		joined("13911110006");
	}
}
