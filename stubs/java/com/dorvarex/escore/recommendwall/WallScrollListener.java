// Stand-in for the YJF SDK's paging: scrolling to the end loads the next page.
package com.dorvarex.escore.recommendwall;

import android.widget.AbsListView;

final class WallScrollListener implements AbsListView.OnScrollListener {
	private final ShowWallRecommendActivity activity;

	WallScrollListener(ShowWallRecommendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1
				&& activity.loadState == 0 && activity.hasMore) {
			ShowWallRecommendActivity.markLoading(activity);
			ShowWallRecommendActivity.currentPage++;
			activity.startLoadThread();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
