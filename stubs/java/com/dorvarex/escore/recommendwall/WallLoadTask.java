// Stand-in for the YJF SDK's page loader: fetches the current page of ads and hands it to the activity's handler.
package com.dorvarex.escore.recommendwall;

import java.util.List;

class WallLoadTask implements Runnable {
	private final ShowWallRecommendActivity activity;

	WallLoadTask(ShowWallRecommendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// a failed load has already sent its message
		List ads = activity.loadAdList(activity, ShowWallRecommendActivity.currentPage);
		if (ads != null) {
			activity.messageHandler.obtainMessage(WallMessageHandler.LOADED, ads).sendToTarget();
		}
	}
}
