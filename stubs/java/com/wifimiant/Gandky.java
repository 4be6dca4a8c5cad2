// Stand-in for the Dianle offer wall: a points balance that starts at 0; only awardPoints adds to it (a test's call,
// or the points the ad server credits for a finished task, through com.fenreren.PointManager).
package com.wifimiant;

import android.content.Context;
import android.widget.Toast;

public class Gandky {
	private static final String CURRENCY = "积分";
	private static long money;

	public static void initGoogleContext(Context context, String appKey) {
	}

	public static void setCustomActivity(String className) {
	}

	public static void setCustomService(String className) {
	}

	/** The points a user earns on the wall: a test's award, or a task that the ad server credited. */
	public static synchronized void awardPoints(int amount) {
		money += amount;
	}

	/** There is no wall to show: a toast names it. */
	public static void showOffers(Context context) {
		Toast.makeText(context, "点乐积分墙", Toast.LENGTH_SHORT).show();
	}

	public static synchronized void getTotalMoney(Context context, GTMListener listener) {
		listener.gTMS(CURRENCY, money);
	}

	public static synchronized void spendMoney(Context context, int amount, SMListener listener) {
		if (amount > money) {
			listener.sMF("积分不足");
			return;
		}
		money -= amount;
		listener.sMS(money);
	}
}
