// Stand-in for the YJF SDK's wall handler: shows a loaded page, or the server's message (what 5 and 6).
package com.dorvarex.escore.recommendwall;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.dorvarex.escore.sdk.SdkConfig;

import java.util.List;

final class WallMessageHandler extends Handler {
	static final int LOADED = 1;
	private final ShowWallRecommendActivity activity;

	WallMessageHandler(ShowWallRecommendActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == LOADED) {
			activity.wallInfos.addAll((List) msg.obj);
			ShowWallRecommendActivity.refreshAdapter(activity);
			activity.hasMore = ShowWallRecommendActivity.currentPage < SdkConfig.pageCount;
			activity.footerView.textView.setText(activity.hasMore ? "上拉加载更多" : "没有更多了");
		} else {
			String message = msg.getData().getString("message");
			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			activity.footerView.textView.setText(message);
		}
		activity.loadState = 0;
	}
}
