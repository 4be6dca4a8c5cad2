// Stand-in for the YJF SDK's first page loader.
package com.dorvarex.escore.recommendwall;

final class WallInitTask extends WallLoadTask {

	WallInitTask(ShowWallRecommendActivity activity) {
		super(activity);
	}
}
