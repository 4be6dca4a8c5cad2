/*
 * Parses a hand-built sign-in reply with Gson into CheckSignReturnData, as the earn-score screen
 * does. The reply's times and sign_config are fed to SignInView, and the test checks the view that
 * commit returns. The reply has 21 config days, where day d scores 10·d, and a signed count of 9.
 * With 9 sign-ins the view shows a window that starts at day 7. Its labels run from "7天" to "13天",
 * and the first award is 70 (day 7 × 10). The third slot (day 9, the signed count) is red, and the
 * progress value is 3.
 */
package cn.obnorel.base.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import cn.obnorel.base.data.CheckSignReturnData;
import cn.obnorel.base.ui.activity.R;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignInViewTest {
	@Test
	public void signDialogShowsTheWeekOfTheServersSignReplyWithTheSignedDaysMarked() {
		StringBuilder config = new StringBuilder();
		// Builds the entries {"day":1,"score":10} through {"day":21,"score":210}, with a comma
		// only before each entry after the first.
		for (int day = 1; day <= 21; day++)
			config.append(day > 1 ? "," : "").append("{\"day\":" + day + ",\"score\":" + day * 10 + "}");
		String reply = "{\"code\":200,\"detail\":\"\",\"data\":[{\"times\":9,\"issign\":1,\"sign_config\":["
				+ config + "]}]}";
		// as EarnScoreActivity reads the serial_day reply
		CheckSignReturnData.ReturnData data = new Gson().fromJson(reply, CheckSignReturnData.class)
				.getData().get(0);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SignInView signInView = new SignInView(activity);
		// The signed count and the config are both set before commit builds the view.
		signInView.setSignNum(data.getTimes());
		signInView.setSigns(data.getSign_config());
		View view = signInView.commit();

		assertEquals(1, data.getIssign());
		assertEquals("7天", ((TextView) view.findViewById(R.id.tv_day1)).getText().toString());
		assertEquals("13天", ((TextView) view.findViewById(R.id.tv_day7)).getText().toString());
		assertEquals("70银豆", ((TextView) view.findViewById(R.id.tv_award1)).getText().toString());
		// Progress 3 is the position of day 9 in the window 7..13, and day 9 is the ninth sign-in.
		assertEquals(3, signInView.getProgerssData());
		int red = activity.getResources().getColor(R.color.text_main_red);
		assertEquals(red, ((TextView) view.findViewById(R.id.tv_day3)).getCurrentTextColor());
		assertEquals(View.VISIBLE, view.findViewById(R.id.progress).getVisibility());
	}
}
