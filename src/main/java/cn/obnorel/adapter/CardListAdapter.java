/*
 * Adapter for the card store list, with one row per card: icon, title, subtitle, bean price and an
 * exchange button. The list comes from setCards, and each call redraws the rows. A tap on a card's
 * enabled button is passed to the listener from setClickListener along with that row's card.
 * Sold-out cards get a gray, disabled "停售" button, so taps on them never reach the listener.
 */
package cn.obnorel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obnorel.base.ui.activity.R;
import cn.obnorel.entity.CardEntity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 卡券商城列表：图片、名称、说明、所需银豆和兑换按钮(售完时停售)
 */
public class CardListAdapter extends BaseAdapter {

	/** 点了一张卡的兑换 */
	public interface OnCardClickListener {
		void onCardClick(CardEntity card);
	}

	private final LayoutInflater inflater;
	/**
	 * Built once and shared by every row: the same default drawable stands in while loading, for
	 * an empty URI and on failure, and images are cached in memory and on disc.
	 */
	private final DisplayImageOptions options;
	/**
	 * May be null before the first setCards; getCount then reports 0, so getItem is never reached
	 * with a null list.
	 */
	private List<CardEntity> cards;
	private OnCardClickListener clickListener;

	public CardListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_default_earn)
				.showImageForEmptyUri(R.drawable.ic_default_earn)
				.showImageOnFail(R.drawable.ic_default_earn).cacheInMemory()
				.cacheOnDisc().build();
	}

	public void setCards(List<CardEntity> cards) {
		this.cards = cards;
		notifyDataSetChanged();
	}

	public void setClickListener(OnCardClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give an empty store.
		return cards == null ? 0 : cards.size();
	}

	@Override
	public CardEntity getItem(int position) {
		return cards.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are only stable while the list is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are, so every field below must be set on each bind, or
		// an old card's values would show through.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_exchange_card_list, null);
		}
		final CardEntity card = getItem(position);
		ImageLoader.getInstance().displayImage(card.getImg(),
				(ImageView) convertView.findViewById(R.id.card_icon), options);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(card.getTitle());
		((TextView) convertView.findViewById(R.id.tv_content)).setText(card.getSub_title());
		((TextView) convertView.findViewById(R.id.tv_bean)).setText(card.getBeans() + "银豆");
		Button exchangeButton = (Button) convertView.findViewById(R.id.btn_exchange);
		// All three button properties follow is_empty together, so a recycled row taken from a
		// sold-out card is re-enabled and turned green for a card that is on sale.
		exchangeButton.setText(card.isIs_empty() ? "停售" : "兑换");
		exchangeButton.setEnabled(!card.isIs_empty());
		exchangeButton.setBackgroundResource(card.isIs_empty() ? R.drawable.selector_bg_btn_gray
				: R.drawable.selector_bg_btn_green);
		// A new listener is set on every bind so that it captures this row's card, not the card
		// the recycled view showed before. The listener field is read at tap time, so a listener
		// set after binding still takes effect.
		exchangeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onCardClick(card);
				}
			}
		});
		return convertView;
	}
}
