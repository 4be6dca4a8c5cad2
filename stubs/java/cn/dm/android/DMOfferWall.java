// Stand-in for the Domob offer wall: points earned start at 0; only awardPoints (a test's call) adds to them.
package cn.dm.android;

import android.content.Context;
import android.widget.Toast;

import cn.dm.android.listener.CheckPointListener;
import cn.dm.android.model.ErrorInfo;
import cn.dm.android.model.Point;

public class DMOfferWall {
	private static final DMOfferWall instance = new DMOfferWall();
	private static int earned;
	private static int consumed;

	public static void init(Context context, String publisherId) {
	}

	public static DMOfferWall getInstance(Context context) {
		return instance;
	}

	/** The points a user earns on the wall; here only a test awards them. */
	public static synchronized void awardPoints(int amount) {
		earned += amount;
	}

	/** There is no wall to show: a toast names it. */
	public void showOfferWall(Context context) {
		Toast.makeText(context, "多盟积分墙", Toast.LENGTH_SHORT).show();
	}

	public void checkPoints(CheckPointListener listener) {
		synchronized (DMOfferWall.class) {
			listener.onResponse(new Point(earned, consumed, null));
		}
	}

	public void consumePoints(int amount, CheckPointListener listener) {
		synchronized (DMOfferWall.class) {
			if (amount > earned - consumed) {
				listener.onError(new ErrorInfo("积分不足"));
				return;
			}
			consumed += amount;
			listener.onResponse(new Point(earned, consumed, Point.Status.consume_success));
		}
	}
}
