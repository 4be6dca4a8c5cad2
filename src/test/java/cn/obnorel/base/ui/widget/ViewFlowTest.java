/*
 * Places a ViewFlow and its CircleFlowIndicator in a vertical layout and gives the flow an adapter
 * of Integer.MAX_VALUE pages, where page p shows "pic" + p % 3. The auto-flow timer is started
 * with a 3000 ms span. The test then advances the main looper's clock and checks that each span
 * selects the next page and moves the indicator to page % 3. It checks that the number of child
 * views stays bounded, and finally that a rightward swipe goes back one page. The indicator, time
 * span and side buffer are all set before the timer starts.
 */
package cn.obnorel.base.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewFlowTest {
	@Test
	public void bannerCarouselAdvancesEachTimeSpanAndTheDotsWrapRoundThePictures() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewFlow flow = new ViewFlow(activity);
		CircleFlowIndicator indic = new CircleFlowIndicator(activity);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		// A fixed 480×200 size gives the flow a width to scroll and swipe across.
		root.addView(flow, new LinearLayout.LayoutParams(480, 200));
		root.addView(indic);
		activity.setContentView(root);
		// endless, as the banner adapters: page n shows picture n % 3
		flow.setAdapter(new BaseAdapter() {
			public int getCount() { return Integer.MAX_VALUE; }
			public Object getItem(int p) { return p % 3; }
			public long getItemId(int p) { return p; }
			public View getView(int p, View convert, ViewGroup parent) {
				// Reuses the recycled view when one is offered, and only sets its text.
				TextView tv = convert != null ? (TextView) convert : new TextView(parent.getContext());
				tv.setText("pic" + p % 3);
				return tv;
			}
		});
		flow.setFlowIndicator(indic);
		flow.setTimeSpan(3000);
		// A side buffer of 3 keeps up to 3 pages on each side of the selected one, so at most 3 +
		// 1 + 3 = 7 children, which the check after the loop asserts.
		flow.setmSideBuffer(3);
		flow.startAutoFlowTimer();
		ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS); // the scroll to a page takes up to 600 ms
		// Each 3000 ms span moves one page, so pages 1..4 give indicator indices 1, 2, 0, 1.
		for (int page = 1; page <= 4; page++) {
			ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
			assertEquals(page, flow.getSelectedItemPosition());
			assertEquals("pic" + page % 3, ((TextView) flow.getSelectedView()).getText());
			assertEquals(page % 3, indic.getActiveIndex());
		}
		assertTrue(flow.getChildCount() <= 7);
		// a swipe to the right goes back one page
		long t = SystemClock.uptimeMillis();
		// The obtain arguments are downTime, eventTime, action, x, y and metaState. The finger
		// moves from x 100 to 300, 200 px rightwards within 40 ms.
		flow.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		flow.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 50, 0));
		flow.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300, 50, 0));
		ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
		// The swipe takes page 4 back to page 3, and 3 % 3 gives indicator 0.
		assertEquals(3, flow.getSelectedItemPosition());
		assertEquals(0, indic.getActiveIndex());
	}
}
