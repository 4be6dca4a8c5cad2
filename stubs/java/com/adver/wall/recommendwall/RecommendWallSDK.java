// Stand-in for the YJF (EScore) recommend-wall entry: it opens the tree's recommend wall screen.
package com.adver.wall.recommendwall;

import android.content.Context;

import com.dorvarex.escore.recommendwall.ShowWallRecommendActivity;

public class RecommendWallSDK {
	private final Context context;

	private RecommendWallSDK(Context context) {
		this.context = context;
	}

	public static RecommendWallSDK getInstance(Context context) {
		return new RecommendWallSDK(context);
	}

	public void showRecommendWall() {
		ShowWallRecommendActivity.start(context, 1);
	}
}
