/*
 * Adapter for a ranking list that shows each entry's place, name, score and an icon for how its
 * place changed. updataDate replaces the list and addMore appends to it. getView uses the row's
 * position as the current rank. The first three places get a medal image and the rest a number.
 * The change icon comes from comparing position + 1 with the item's order value.
 */
package cn.obnorel.base.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obnorel.base.bean.Rank;
import cn.obnorel.base.ui.activity.R;

import java.util.List;

/**
 * 排行榜的适配器
 * 
 */
public class RankListAdapter extends BaseAdapter {

	private List<Rank> ranks;
	private LayoutInflater inflater;

	public RankListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the list; addMore appends into this same list, so it needs a non-null, modifiable
	 * list from here first.
	 */
	public void updataDate(List<Rank> ranks) {
		this.ranks = ranks;
		notifyDataSetChanged();
	}

	public void addMore(List<Rank> ranks) {
		this.ranks.addAll(ranks);
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the live list, so changes made through it appear after the next
	 * notifyDataSetChanged.
	 */
	public List<Rank> getRanks(){
		return ranks;
	}

	@Override
	public int getCount() {
		return ranks == null ? 0 : ranks.size();
	}

	@Override
	public Rank getItem(int position) {
		return ranks == null ? null : ranks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_rank_list, null);
			holder = new ViewHolder();
			holder.iv_rank = (ImageView) convertView.findViewById(R.id.iv_rank);
			holder.iv_change = (ImageView) convertView.findViewById(R.id.iv_change);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_rank = (TextView) convertView.findViewById(R.id.tv_rank);
			holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Rank rank = getItem(position);
		if (rank != null) {
			// Positions 0 to 2 show medal images and hide the text rank; from position 3 on the
			// text shows position + 1, so position 4 reads "5".
			if(position<3){
				holder.iv_rank.setVisibility(View.VISIBLE);
				holder.tv_rank.setVisibility(View.GONE);
				if (position == 0) {
					holder.iv_rank.setImageResource(R.drawable.icon_rank_no1);
				} else if (position == 1) {
					holder.iv_rank.setImageResource(R.drawable.icon_rank_no2);
				} else if (position == 2) {
					holder.iv_rank.setImageResource(R.drawable.icon_rank_no3);
				}
			}else{
				holder.iv_rank.setVisibility(View.GONE);
				holder.tv_rank.setVisibility(View.VISIBLE);
				holder.tv_rank.setText(""+(position+1));
			}
			
			holder.tv_name.setText(rank.getName());
			// An order above 200 means the item had no earlier rank within range. It gets the
			// "new" icon only if its current rank (position + 1) is below 200, else no icon.
			if (rank.getOrder() > 200) {
				if ((position + 1) < 200) {
					holder.iv_change.setImageResource(R.drawable.icon_rank_new);
				} else {
					holder.iv_change.setImageDrawable(null);
				}
			} else if ((position + 1) > rank.getOrder()) {
				holder.iv_change.setImageResource(R.drawable.icon_rank_down);
			} else if ((position + 1) == rank.getOrder()) {
				holder.iv_change.setImageResource(R.drawable.icon_rank_same);
			} else if ((position + 1) < rank.getOrder()) {
				holder.iv_change.setImageResource(R.drawable.icon_rank_up);
			}
			holder.tv_score.setText(rank.getScore());
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_rank;
		ImageView iv_change;
		TextView tv_name;
		TextView tv_rank;
		TextView tv_score;
	}
}
