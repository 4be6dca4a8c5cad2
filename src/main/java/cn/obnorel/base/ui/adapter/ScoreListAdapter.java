/*
 * Adapter for a log of score changes, each shown as its creation time, the signed change and the
 * platform it came from. updataData replaces the list and addMore appends to it. getView fills
 * recycled rows through a ViewHolder. It colours the number by the sign of the change.
 */
package cn.obnorel.base.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.obnorel.base.bean.ScoreLog;
import cn.obnorel.base.ui.activity.R;

import java.util.List;

public class ScoreListAdapter extends BaseAdapter {

	private List<ScoreLog> logs;
	private LayoutInflater mInflater;
	private Context context;

	public ScoreListAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the list; addMore appends into this same list, so it needs a non-null, modifiable
	 * list from here first.
	 */
	public void updataData(List<ScoreLog> logs) {
		this.logs = logs;
		notifyDataSetChanged();
	}

	public void addMore(List<ScoreLog> logs) {
		this.logs.addAll(logs);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return logs == null ? 0 : logs.size();
	}

	@Override
	public ScoreLog getItem(int position) {
		return logs == null ? null : logs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ScoreLog log = getItem(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_score_log, null);
			viewHolder.tv_data = (TextView) convertView.findViewById(R.id.tv_data);
			viewHolder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
			viewHolder.tv_os = (TextView) convertView.findViewById(R.id.tv_os);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (log != null) {
			String data = log.getCreated_at();
			// Each space in the creation time becomes a line break, so a value whose two parts are
			// separated by a space shows on two lines.
			viewHolder.tv_data.setText(data.replace(" ", "\n"));
			int incr_score = log.getIncr();
			// A positive change is shown in dark red and a negative one in dark green; a change of
			// zero sets no colour.
			if (incr_score > 0) {
				viewHolder.tv_score.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
			} else if (incr_score < 0) {
				viewHolder.tv_score.setTextColor(context.getResources().getColor(android.R.color.holo_green_dark));
			}
			viewHolder.tv_score.setText(incr_score + "");
			// Only the exact values "android" and "ios" set the platform text; any other value
			// leaves the view's text as it was.
			if ("android".equals(log.getOs())) {
				viewHolder.tv_os.setText("android");
			} else if ("ios".equals(log.getOs())) {
				viewHolder.tv_os.setText("ios");
			}
		}
		return convertView;
	}

	static class ViewHolder {
		private TextView tv_data;
		private TextView tv_score;
		private TextView tv_os;
	}
}
