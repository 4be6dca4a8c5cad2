/*
 * Binds a list of UserCard records to rows built from item_user_net_card. Callers push a new list
 * through updateData, which triggers a redraw. getView then picks an icon by provider code, fills
 * in the title and exchange-time text, and shows an expiry badge for lapsed cards. Each inflated
 * row carries a ViewHolder in its tag, so recycled rows skip the findViewById lookups.
 */
package cn.obnorel.base.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obnorel.base.bean.UserCard;
import cn.obnorel.base.ui.activity.R;

import java.util.List;

public class UserOtherCardListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Held by reference, not copied, and null until updateData is first called; getCount and
	 * getItem treat null as an empty list.
	 */
	private List<UserCard> cards;

	public UserOtherCardListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void updateData(List<UserCard> cards) {
		this.cards = cards;
		// Without this call the list view would keep drawing rows from the previous list.
		notifyDataSetChanged();
	}
	public List<UserCard> getCards(){
		return cards;
	}
	
	@Override
	public int getCount() {
		return cards == null ? 0 : cards.size();
	}

	@Override
	public UserCard getItem(int position) {
		return cards == null ? null : cards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_user_net_card, null);
			holder.icon_card = (ImageView) convertView
					.findViewById(R.id.icon_card);
			holder.icon_expire = (ImageView) convertView
					.findViewById(R.id.icon_expire);
			holder.btn_link = (Button) convertView.findViewById(R.id.btn_link);
			// The link button is hidden once at inflation and never shown again, so recycled rows
			// keep it hidden.
			holder.btn_link.setVisibility(View.GONE);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_change_time = (TextView) convertView
					.findViewById(R.id.tv_change_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final UserCard card = getItem(position);
		if (card != null) {

			if (1 == card.getProvider()) {// 天地通
				holder.icon_card.setImageResource(R.drawable.icon_mycard_cmcc);
			} else if (2 == card.getProvider()) {// 流量包
				holder.icon_card
						.setImageResource(R.drawable.icon_mycard_liuliang);
			} else if (3 == card.getProvider()) {// 畅享网
				holder.icon_card
						.setImageResource(R.drawable.icon_mycard_chinanet);
			} else if (4 == card.getProvider()) {// 电竞
				holder.icon_card.setImageResource(R.drawable.icon_mycard_game);
			} else if (5 == card.getProvider()) {// 钜惠
				holder.icon_card
						.setImageResource(R.drawable.icon_mycard_favorable);
			} else if (6 == card.getProvider()) {// 话费
				holder.icon_card
						.setImageResource(R.drawable.icon_mycard_huafei);
			} else if (8 == card.getProvider()) {//礼券
				holder.icon_card.setImageResource(R.drawable.icon_mycard_lottery);
			} else {
				holder.icon_card.setImageResource(R.drawable.icon_mycard_other);
			}
			
			holder.tv_name.setText(card.getTitle());
			holder.tv_change_time.setText(card.getExchange_time() + "兑换");

			// Both branches set the badge's visibility, so a recycled row never keeps a stale
			// badge. Provider 6 never shows it. Other cards compare the current time in seconds
			// against getExpire_timestamp: with now at 5000 and expiry at 4999 the badge shows,
			// and with expiry at 5000 it stays hidden.
			if(6 == card.getProvider()){//话费卡永不失效
				holder.icon_expire.setVisibility(View.GONE);
			}else{
				if ((System.currentTimeMillis() / 1000) > card.getExpire_timestamp()) {
					holder.icon_expire.setVisibility(View.VISIBLE);
				} else {
					holder.icon_expire.setVisibility(View.GONE);
				}
			}

		}

		return convertView;
	}

	static class ViewHolder {
		ImageView icon_card;
		Button btn_link;
		TextView tv_name;
		TextView tv_change_time;
		ImageView icon_expire;
	}

}
