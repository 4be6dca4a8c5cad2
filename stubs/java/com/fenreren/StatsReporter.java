// Stand-in for the Dianle SDK's statistics ping: it only logs.
package com.fenreren;

import android.util.Log;

final class StatsReporter {

	static void report(String pkg) {
		Log.d("dianle", "stats " + pkg);
	}
}
