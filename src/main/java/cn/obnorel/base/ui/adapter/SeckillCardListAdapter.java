/*
 * Adapter for cards that can be exchanged for beans, each row showing an image, title, subtitle,
 * bean price and a grab button. updataDate replaces the list and addMore appends to it. getView
 * loads the image through the shared ImageLoader and switches each row between an available and a
 * sold-out look. A sold-out one-yuan card also gets a next-start time worked out from the current
 * hour. Taps on the button or its layout are forwarded to an optional ExchangeClickListener.
 */
package cn.obnorel.base.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.obnorel.base.bean.ExchangeCard;
import cn.obnorel.base.interfaces.ExchangeClickListener;
import cn.obnorel.base.ui.activity.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;
import java.util.List;

/**
 * 免费网卡的适配器
 * 
 */
public class SeckillCardListAdapter extends BaseAdapter {

	private List<ExchangeCard> cards;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	/**
	 * Receives taps from both click areas; it may stay null, and taps are then ignored.
	 */
	private ExchangeClickListener listener;
	private Context context;
	/**
	 * Set to the current time in each getView call before the hour is read.
	 */
	private Calendar c; //封装了和时间相关的信息的类

	public SeckillCardListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// The same default drawable shows while loading, for an empty URL and on failure; loaded
		// images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_default_earn)
				.showImageForEmptyUri(R.drawable.ic_default_earn)
				.showImageOnFail(R.drawable.ic_default_earn)
				.cacheInMemory().cacheOnDisc().build();
		imageLoader = ImageLoader.getInstance();
		c = Calendar.getInstance();
	}

	/**
	 * Replaces the list; addMore appends into this same list, so it needs a non-null, modifiable
	 * list from here first.
	 */
	public void updataDate(List<ExchangeCard> cards) {
		this.cards = cards;
		notifyDataSetChanged();
	}

	public void addMore(List<ExchangeCard> cards) {
		this.cards.addAll(cards);
		notifyDataSetChanged();
	}

	public List<ExchangeCard> getCards() {
		return cards;
	}

	public void setListener(ExchangeClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return cards == null ? 0 : cards.size();
	}

	@Override
	public ExchangeCard getItem(int position) {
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
			convertView = inflater.inflate(R.layout.item_exchange_card_list, null);
			holder = new ViewHolder();
			holder.card_icon = (ImageView) convertView.findViewById(R.id.card_icon);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_bean = (TextView) convertView.findViewById(R.id.tv_bean);
			holder.layout_btn = (LinearLayout) convertView.findViewById(R.id.layout_btn);
			holder.btn_exchange = (Button) convertView.findViewById(R.id.btn_exchange);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ExchangeCard card = getItem(position);
		if (card != null) {
			imageLoader.displayImage(card.getImg_url(), holder.card_icon, options);
			holder.tv_title.setText(card.getTitle());
			// A sold-out one-yuan card shows the next start time instead of its subtitle. Before
			// 10 and from 23 on it reads 10, otherwise the next hour, so at 14 it shows 15.
			if("card_one_yuan".equals(card.getTag()) && card.isIs_empty()){
				c.setTimeInMillis(System.currentTimeMillis());
				int hour = c.get(Calendar.HOUR_OF_DAY);
				if(hour < 10 || hour >= 23){
					holder.tv_content.setText("下次活动10点开始");
				}else{
					holder.tv_content.setText("下次活动" + (hour + 1) + "点开始");
				}
			}else{
				holder.tv_content.setText(card.getSub_title());
			}
			// Price text is the bean count followed by the bean unit, so 30 beans reads "30银豆".
			holder.tv_bean.setText(card.getBeans() + "银豆");
			// A sold-out card gets a disabled grey "已抢光" button, a dark price and a disabled
			// layout; an available card gets the green styling with both enabled. Every style is
			// set in both branches so a recycled row carries nothing over.
			if(card.isIs_empty()){
				holder.btn_exchange.setText("已抢光");
				holder.btn_exchange.setEnabled(false);
				holder.btn_exchange.setBackgroundResource(R.drawable.selector_bg_btn_gray);
				holder.tv_bean.setTextColor(context.getResources().getColor(R.color.text_deep_title));
				holder.layout_btn.setBackgroundResource(R.drawable.bg_no_card_layout);
				holder.layout_btn.setEnabled(false);
			}else{
				holder.btn_exchange.setText("　抢　");
				holder.btn_exchange.setEnabled(true);
				holder.btn_exchange.setBackgroundResource(R.drawable.selector_bg_btn_green);
				holder.tv_bean.setTextColor(context.getResources().getColor(R.color.bg_btn_green_normal));
				holder.layout_btn.setBackgroundResource(R.drawable.selector_bg_btn_light_green);
				holder.layout_btn.setEnabled(true);
			}
			// Both listeners are rebound on each call to the current card, so a recycled row never
			// reports an earlier item; disabled views deliver no taps.
			holder.layout_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener!=null){
						listener.onExchange(card);
					}
				}
			});
			holder.btn_exchange.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener!=null){
						listener.onExchange(card);
					}
				}
			});
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView card_icon;
		TextView tv_title;
		TextView tv_content;
		TextView tv_bean;
		LinearLayout layout_btn;
		Button btn_exchange;
	}
}
