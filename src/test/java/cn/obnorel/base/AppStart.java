/*
 * Starts the stub server, launches MainActivity under Robolectric with native graphics, and waits
 * for the banner. It then prints every visible text in the window and saves a PNG of the decor
 * view under target.
 */
package cn.obnorel.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.obnorel.base.ui.activity.MainActivity;
import cn.obnorel.base.ui.activity.R;

/** The program's start (README): the stub server, then MainActivity under Robolectric; prints the screen's texts and saves target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		// Started before setup, because the activity's first loads begin during setup.
		AppTestSupport.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View root = main.getWindow().getDecorView();
		// Allows up to a minute for the banner to show. The result is not asserted, so a slow
		// start is still printed and captured.
		AppTestSupport.idleUntil(() -> root.findViewById(R.id.layout_banner).getVisibility() == View.VISIBLE, 60000);
		// This condition never holds, so the looper keeps idling for a full second and late
		// answers can land.
		AppTestSupport.idleUntil(() -> false, 1000);
		print(root);
		// Sized from the laid-out decor view so the whole window is captured.
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream("target/start.png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		System.out.println("[start] screenshot target/start.png " + b.getWidth() + "x" + b.getHeight());
	}

	private static void print(View v) {
		// Skips views that are hidden or wholly clipped, together with all their children.
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect()))
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println("[screen] " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}
