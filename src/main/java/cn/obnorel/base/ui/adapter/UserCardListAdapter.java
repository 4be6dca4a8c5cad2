/*
 * Adapter for the user's exchanged cards, each row showing a provider icon, title, exchange time
 * and either an expiry badge or a link button. updateData replaces the list, and getCards exposes
 * it. getView picks the icon from the provider code. It uses the expiry timestamp, except for
 * provider 6, to choose between the badge and the button. Pressing the button opens
 * NetCardLinkActivity with the card's number and password.
 */
package cn.obnorel.base.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obnorel.base.bean.UserCard;
import cn.obnorel.base.ui.activity.NetCardLinkActivity;
import cn.obnorel.base.ui.activity.R;
import cn.obnorel.base.utils.AnimUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class UserCardListAdapter extends BaseAdapter {
	/**
	 * Set only by updateData; this adapter has no append method.
	 */
	private List<UserCard> cards;
	private LayoutInflater mInflater;
	private Context context;

	public UserCardListAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public void updateData(List<UserCard> cards) {
		this.cards = cards;
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the live list, so changes made through it appear after the next
	 * notifyDataSetChanged.
	 */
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_user_net_card, null);
			holder.icon_card = (ImageView) convertView.findViewById(R.id.icon_card);
			holder.icon_expire = (ImageView) convertView.findViewById(R.id.icon_expire);
			holder.btn_link = (Button) convertView.findViewById(R.id.btn_link);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_change_time = (TextView) convertView.findViewById(R.id.tv_change_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final UserCard card = getItem(position);
		if (card != null) {
			// Provider codes 1 to 6 and 8 each pick their own icon; 7 and any other value fall
			// back to the generic icon.
			if (1 == card.getProvider()) {
				holder.icon_card.setImageResource(R.drawable.icon_mycard_cmcc);
			} else if (2 == card.getProvider()) {
				holder.icon_card.setImageResource(R.drawable.icon_mycard_liuliang);
			} else if (3 == card.getProvider()) {
				holder.icon_card.setImageResource(R.drawable.icon_mycard_chinanet);
			} else if (4 == card.getProvider()) {
				holder.icon_card.setImageResource(R.drawable.icon_mycard_game);
			} else if (5 == card.getProvider()) {
				holder.icon_card.setImageResource(R.drawable.icon_mycard_favorable);
			} else if (6 == card.getProvider()) {
				holder.icon_card.setImageResource(R.drawable.icon_mycard_huafei);
			} else if (8 == card.getProvider()) {
				holder.icon_card.setImageResource(R.drawable.icon_mycard_lottery);
			} else{
				holder.icon_card.setImageResource(R.drawable.icon_mycard_other);
			}
			holder.tv_name.setText(card.getTitle());
			holder.tv_change_time.setText(card.getExchange_time() + "兑换");
			// Provider 6 never shows the badge or the button. For the others the expiry is
			// compared in seconds: with now at 1000 and expiry at 900 the badge shows and the
			// button hides, while at exactly 900 the card can still be linked.
			if(6 == card.getProvider()){
				holder.icon_expire.setVisibility(View.GONE);
				holder.btn_link.setVisibility(View.GONE);
			}else{
				if (System.currentTimeMillis()/1000 > card.getExpire_timestamp()) {
					holder.icon_expire.setVisibility(View.VISIBLE);
					holder.btn_link.setVisibility(View.GONE);
				} else {
					holder.icon_expire.setVisibility(View.GONE);
					holder.btn_link.setVisibility(View.VISIBLE);
				}
			}
			// Opens the link screen with the card number under "account" and the password under
			// "pwd", then plays a slide animation; the button is visible only for unexpired cards
			// whose provider is not 6.
			holder.btn_link.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(context, "my_connect");
					Intent intent = new Intent(context, NetCardLinkActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("account", card.getCard_number());
					bundle.putString("pwd", card.getCard_password());
					intent.putExtras(bundle);
					context.startActivity(intent);
					AnimUtils.slideToLeft(context);
				}
			});
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView icon_card;
		ImageView icon_expire;
		Button btn_link;
		TextView tv_name;
		TextView tv_change_time;

	}
}
