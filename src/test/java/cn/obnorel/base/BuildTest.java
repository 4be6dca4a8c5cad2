package cn.obnorel.base;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.obnorel.base.ui.activity.R;
import cn.obnorel.base.utils.PreferenceUtils;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuildTest {
	@Test
	public void sessionWrittenByTheAppIsReadBackAndResourcesLoad() {
		Context ctx = RuntimeEnvironment.getApplication();
		assertEquals("免费WiFi", ctx.getString(R.string.app_name));
		assertEquals("", PreferenceUtils.getSession(ctx));
		ctx.getSharedPreferences("free_wifi_config", Context.MODE_PRIVATE).edit().putString("session_id", "s1").commit();
		assertEquals("s1", PreferenceUtils.getSession(ctx));
	}
}
