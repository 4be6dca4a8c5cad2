/*
 * Lists exchange cards with an icon, title, subtitle and a price in 银豆, and passes exchange
 * requests to the ExchangeClickListener given to setListener. A card whose isIs_empty is true gets
 * a gray, disabled 停售 button and a disabled button area; any other card gets a green 兑换 button.
 * Both the button area and the button call onExchange, but only the button applies the
 * AppUtil.isFastDoubleClick check and sends the MobclickAgent store_rob event. updataDate replaces
 * the list and addMore appends to it.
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
import cn.obnorel.base.utils.AppUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * @description 兑换卡Listview适配器
 */
public class ExchangeCardListAdapter extends BaseAdapter {

	private List<ExchangeCard> cards;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private Context context;
	private ExchangeClickListener listener;

	static class ViewHolder {
		ImageView card_icon;
		TextView tv_title, tv_content, tv_bean;
		Button btn_exchange;
		LinearLayout layout_btn;
	}

	public ExchangeCardListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_default_earn)
				.showImageForEmptyUri(R.drawable.ic_default_earn)
				.showImageOnFail(R.drawable.ic_default_earn).cacheInMemory()
				.cacheOnDisc().build();
		imageLoader = ImageLoader.getInstance();
	}

	public void updataDate(List<ExchangeCard> cards) {
		this.cards = cards;
		notifyDataSetChanged();
	}

	/**
	 * Appends to the list last given to updataDate, so that list must be non-null and accept
	 * addAll; the caller's own list object grows too, because updataDate keeps the reference.
	 */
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.item_exchange_card_list, null);
			holder = new ViewHolder();
			holder.card_icon = (ImageView) convertView
					.findViewById(R.id.card_icon);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.tv_bean = (TextView) convertView.findViewById(R.id.tv_bean);
			holder.layout_btn = (LinearLayout) convertView
					.findViewById(R.id.layout_btn);
			holder.btn_exchange = (Button) convertView
					.findViewById(R.id.btn_exchange);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ExchangeCard card = getItem(position);
		if (card != null) {
			imageLoader.displayImage(card.getImg_url(), holder.card_icon,
					options);
			holder.tv_title.setText(card.getTitle());
			holder.tv_content.setText(card.getSub_title());
			// The price label is the bean count followed by 银豆, e.g. 50 becomes 50银豆.
			holder.tv_bean.setText(card.getBeans() + "银豆");
			// Each branch sets text, enabled state, backgrounds and price colour, so a recycled
			// row never keeps the previous card's look.
			if (card.isIs_empty()) {
				holder.btn_exchange.setText("停售");
				holder.btn_exchange.setEnabled(false);
				holder.btn_exchange
						.setBackgroundResource(R.drawable.selector_bg_btn_gray);
				holder.tv_bean.setTextColor(context.getResources().getColor(
						R.color.text_deep_title));
				holder.layout_btn.setBackgroundResource(R.drawable.bg_no_card_layout);
				// A disabled view still receives its click listener below but does not fire it on
				// touch, so a sold-out row cannot reach onExchange.
				holder.layout_btn.setEnabled(false);
			} else {
				holder.btn_exchange.setText("兑换");
				holder.btn_exchange.setEnabled(true);
				holder.btn_exchange
						.setBackgroundResource(R.drawable.selector_bg_btn_green);
				holder.tv_bean.setTextColor(context.getResources().getColor(
						R.color.bg_btn_green_normal));
				holder.layout_btn.setBackgroundResource(R.drawable.selector_bg_btn_light_green);
				holder.layout_btn.setEnabled(true);
			}
			// The listener field is read at click time, so a listener set after the rows are drawn
			// still gets clicks; this path has no fast-click check and sends no event.
			holder.layout_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (listener != null) {
						listener.onExchange(card);
					}
				}
			});
			holder.btn_exchange.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Short-circuit evaluation means the fast-click check runs, and the event is
					// recorded, only when a listener is set.
					if (listener != null && !AppUtil.isFastDoubleClick()) {
						MobclickAgent.onEvent(context, "store_rob");
						listener.onExchange(card);
					}
				}
			});
		}

		return convertView;
	}
}
