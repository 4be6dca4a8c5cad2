// Stand-in for the YJF SDK's recommend wall adapter: one row of text per ad.
package com.dorvarex.escore.recommendwall;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvarex.escore.sdk.widget.WallInfo;

import java.util.ArrayList;
import java.util.List;

final class WallAdapter extends BaseAdapter {
	private final Context context;
	private List items = new ArrayList();

	WallAdapter(Context context, int type) {
		this.context = context;
	}

	List getItems() {
		return items;
	}

	void setItems(List items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return ((WallInfo) items.get(position)).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		row.setPadding(20, 16, 20, 16);
		WallInfo ad = (WallInfo) items.get(position);
		row.setText(ad.title + "  " + (ad.state == 3 ? "已安装" : ad.generalInfo.wall_right) + "\n" + ad.generalInfo.wall_desc);
		return row;
	}
}
