// Stand-in for the YJF SDK's recommend wall layout: a title over the list of ads.
package com.dorvarex.escore.recommendwall;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

final class WallLayout extends LinearLayout {
	ListView listView;

	WallLayout(Context context, int type) {
		super(context);
		setOrientation(VERTICAL);
		TextView title = new TextView(context);
		title.setText("精品推荐");
		title.setTextSize(18);
		title.setGravity(Gravity.CENTER);
		title.setPadding(0, 16, 0, 16);
		addView(title);
		listView = new ListView(context);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
}
