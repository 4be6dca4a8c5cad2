// Stand-in for the Easou offer wall: a points balance that starts at 0; only awardPoints (a test's call) adds to it.
package ecom.easou.mads.offerwall;

import android.content.Context;
import android.widget.Toast;

public class OfferWalls {
	private static int points;

	public static void setPublisherId(String publisherId) {
	}

	/** The points a user earns on the wall; here only a test awards them. */
	public static synchronized void awardPoints(int amount) {
		points += amount;
	}

	/** There is no wall to show: a toast names it. */
	public static void showOfferWallActivity(Context context) {
		Toast.makeText(context, "宜搜积分墙", Toast.LENGTH_SHORT).show();
	}

	public static synchronized int getPoints(Context context) {
		return points;
	}

	public static synchronized boolean subPoints(Context context, int amount) {
		if (amount > points) {
			return false;
		}
		points -= amount;
		return true;
	}
}
