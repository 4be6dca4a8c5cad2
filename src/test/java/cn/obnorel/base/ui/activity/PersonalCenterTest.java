/*
 * Drives the personal center screen under Robolectric against the stub server from AppTestSupport.
 * Users are signed in by writing their stored state, and the test then checks what the screen
 * shows. The first test uses one activity controller throughout and forces a refresh each time
 * with pause then resume. It walks through logout, a refused and then a successful login on
 * LoginActivity, the unread-mail dot, and a second user's score. The second test goes through
 * EditInfoActivity: it verifies the phone with the server's code, then saves a profile whose
 * result must reach both the server account and the stored user.
 */
package cn.obnorel.base.ui.activity;

import static cn.obnorel.base.ui.activity.RegisterTest.next;
import static cn.obnorel.base.ui.activity.RegisterTest.progressShown;
import static cn.obnorel.base.ui.activity.RegisterTest.toastAfterClick;
import static cn.obnorel.base.ui.activity.RegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.obnorel.base.AppTestSupport;
import cn.obnorel.base.bean.Mail;
import cn.obnorel.base.dao.MailDao;
import stub.Server;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {
	private Server server;
	/**
	 * The application context shared with the activities, so its "free_wifi_config" preferences
	 * are the ones the screens read and write.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Each test takes the server from AppTestSupport and adds its own accounts to it.
		server = AppTestSupport.server();
	}

	@Test
	public void logsOutAndInAgainAndTheUnreadDotFollowsEveryStoredMail() {
		Server.Account a = server.addUser("13911110002", "pw2", 70);
		a.name = "老王";
		AppTestSupport.signIn(ctx, a);
		// setup() runs create through resume, so the screen has already read the signed-in user
		// before the first assertion.
		ActivityController<PersonalCenterActivity> cc = Robolectric.buildActivity(PersonalCenterActivity.class).setup();
		PersonalCenterActivity center = cc.get();
		View noLogin = center.findViewById(R.id.layout_no_login);
		assertEquals(View.GONE, noLogin.getVisibility());
		// Logout goes through a confirmation dialog, and only its sure button clears the login.
		center.findViewById(R.id.btn_logout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		// The logout completes asynchronously, so the test idles the main looper for up to ten
		// seconds until the no-login layout shows.
		assertTrue(AppTestSupport.idleUntil(() -> noLogin.getVisibility() == View.VISIBLE, 10000));
		// A null here means the stored user entry was removed, not just hidden on screen.
		assertNull(ctx.getSharedPreferences("free_wifi_config", 0).getString("user", null));

		center.findViewById(R.id.btn_login).performClick();
		LoginActivity login = next(center, LoginActivity.class);
		type(login, R.id.et_accout, "13911110002");
		type(login, R.id.et_pwd, "pw3");
		// The wrong password must be refused with a toast and leave the login screen open, so the
		// next typing lands on the same screen.
		toastAfterClick(login, R.id.btn_login, "手机号或密码错误");
		type(login, R.id.et_pwd, "pw2");
		login.findViewById(R.id.btn_login).performClick();
		// A successful login finishes the login screen; waiting for that means the login request
		// has been answered.
		assertTrue(AppTestSupport.idleUntil(login::isFinishing, 10000));
		// The center refreshes its views on resume, so pause then resume stands in for coming back
		// from the login screen.
		cc.pause().resume();
		assertEquals(View.GONE, noLogin.getVisibility());
		assertEquals("老王", ((TextView) center.findViewById(R.id.tv_user_name)).getText().toString());
		// The label shows the account's score of 70 followed by the unit text.
		assertEquals("70银豆", ((TextView) center.findViewById(R.id.tv_score_num)).getText().toString());

		// the login reloads the mails; once the first is read (as the mail list marks it) the others keep the dot
		MailDao dao = new MailDao(ctx);
		// The number of mails the stub server seeds; the DAO must hold that many for this phone
		// before a status is changed, or the update would race the reload.
		int sent = server.seed.getAsJsonArray("mails").size();
		assertTrue(AppTestSupport.idleUntil(() -> dao.getUserMail(a.telephone).size() == sent, 10000));
		List<Mail> mails = dao.getUserMail(a.telephone);
		// Only the first stored mail gets status 1; the resume below then recomputes the dot from
		// the DAO.
		mails.get(0).setMail_status(1);
		dao.updataMail(mails.get(0));
		cc.pause().resume();
		assertEquals(View.VISIBLE, center.findViewById(R.id.iv_red_dot).getVisibility());

		// logging out leaves neither the dot nor the score: a new user with no beans sees 0
		center.findViewById(R.id.btn_logout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		assertTrue(AppTestSupport.idleUntil(() -> noLogin.getVisibility() == View.VISIBLE, 10000));
		// After logout the dot is hidden even though mails are still stored for the previous user.
		assertEquals(View.GONE, center.findViewById(R.id.iv_red_dot).getVisibility());
		// A second user with 0 beans proves the score label is refilled rather than left at 70.
		AppTestSupport.signIn(ctx, server.addUser("13911110009", "pw9", 0));
		cc.pause().resume();
		TextView score = center.findViewById(R.id.tv_score_num);
		// The new user's score arrives asynchronously, hence the wait instead of a direct
		// assertion.
		assertTrue(AppTestSupport.idleUntil(() -> "0银豆".equals(score.getText().toString()), 10000));
	}

	@Test
	public void verifiesThePhoneAndSavesTheProfile() {
		Server.Account a = server.addUser("13911110008", "pw8", 0);
		AppTestSupport.signIn(ctx, a);
		PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		center.findViewById(R.id.btn_edit).performClick();
		EditInfoActivity edit = next(center, EditInfoActivity.class);
		TextView verified = edit.findViewById(R.id.tv_verified);
		assertEquals("未验证", verified.getText().toString());
		// Tapping the unverified label asks the server for a code, and the dialog appears only
		// after that; the wait requires the dialog's submit button, not just any dialog.
		verified.performClick();
		assertTrue(AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit) != null, 10000));
		// The test enters the code the stub server issued for this phone, so the check passes only
		// if the app sends the right number.
		Dialog d = ShadowDialog.getLatestDialog();
		assertFalse(progressShown());
		((TextView) d.findViewById(R.id.et_code)).setText(server.codeFor(a.telephone));
		d.findViewById(R.id.btn_submit).performClick();
		assertTrue(AppTestSupport.idleUntil(() -> "已验证".equals(verified.getText().toString()), 10000));
		// The server account's verified flag is set to 1 together with the label change.
		assertEquals(1, a.verified);
		assertFalse(progressShown());

		// Saving with nothing changed only gives a toast and does not reach the server.
		toastAfterClick(edit, R.id.tv_right, "未修改信息");
		type(edit, R.id.tv_user_name, "小李");
		// Choosing the female option must become gender 0 on the server account.
		edit.findViewById(R.id.ctv_female).performClick();
		toastAfterClick(edit, R.id.tv_right, "修改成功");
		assertEquals("小李", a.name);
		assertEquals(0, a.gender);
		assertFalse(progressShown());
		// the stored user follows the server
		assertTrue(AppTestSupport.idleUntil(() -> ctx.getSharedPreferences("free_wifi_config", 0).getString("user", "")
				.matches(".*\"name\":\"小李\".*\"is_verified\":1.*"), 10000));
	}
}
