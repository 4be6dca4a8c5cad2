// Stand-in for the YJF SDK's list footer: one line of loading state.
package com.dorvarex.escore.sdk.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FooterView extends LinearLayout {
	public TextView textView;

	public FooterView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		textView = new TextView(context);
		textView.setText("正在加载...");
		textView.setPadding(0, 20, 0, 20);
		addView(textView);
	}
}
