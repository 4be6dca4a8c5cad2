// Stand-in for the Waps offer wall: a points balance that starts at 0; only awardPoints (a test's call) adds to it.
package cn.waps;

import android.content.Context;
import android.widget.Toast;

public class AppConnect {
	private static final String CURRENCY = "积分";
	private static final AppConnect instance = new AppConnect();
	private static int points;

	public static AppConnect getInstance(String appId, String channel, Context context) {
		return instance;
	}

	public static AppConnect getInstance(Context context) {
		return instance;
	}

	/** The points a user earns on the wall; here only a test awards them. */
	public static synchronized void awardPoints(int amount) {
		points += amount;
	}

	public void close() {
	}

	/** There is no wall to show: a toast names it. */
	public void showOffers(Context context) {
		Toast.makeText(context, "万普积分墙", Toast.LENGTH_SHORT).show();
	}

	public void getPoints(UpdatePointsNotifier notifier) {
		synchronized (AppConnect.class) {
			notifier.getUpdatePoints(CURRENCY, points);
		}
	}

	public void spendPoints(int amount, UpdatePointsNotifier notifier) {
		synchronized (AppConnect.class) {
			if (amount > points) {
				notifier.getUpdatePointsFailed("积分不足");
				return;
			}
			points -= amount;
			notifier.getUpdatePoints(CURRENCY, points);
		}
	}
}
