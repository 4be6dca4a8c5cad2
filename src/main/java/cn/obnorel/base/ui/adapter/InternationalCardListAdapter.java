/*
 * Lists ExchangeCard entries with an icon, title and subtitle, and gives each row a get button
 * that sends that row's card to the ExchangeClickListener from setListener. Images load through
 * the shared ImageLoader with ic_default_earn as the loading, empty-URI and failure image, cached
 * in memory and on disc. updataDate replaces the list and notifies the view, and getCards returns
 * it; there is no price, sold-out state, click guard or event tracking here.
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

import cn.obnorel.base.bean.ExchangeCard;
import cn.obnorel.base.interfaces.ExchangeClickListener;
import cn.obnorel.base.ui.activity.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class InternationalCardListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ExchangeCard> cards;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ExchangeClickListener listener;

	static class ViewHolder {
		ImageView card_icon;
		TextView tv_title, tv_content;
		Button btn_get;
	}

	public InternationalCardListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		// The options are built once and reused by every row's image request.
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

	public void setListener(ExchangeClickListener listener) {
		this.listener = listener;
	}

	public List<ExchangeCard> getCards() {
		return cards;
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
		// Only a newly inflated row looks up its four child views; recycled rows read them from
		// the ViewHolder in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_internation_card_list,
					null);
			holder = new ViewHolder();
			holder.card_icon = (ImageView) convertView
					.findViewById(R.id.card_icon);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.btn_get = (Button) convertView.findViewById(R.id.btn_get);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ExchangeCard card = getItem(position);
		if(card!=null){
		imageLoader.displayImage(card.getImg_url(), holder.card_icon, options);
		holder.tv_title.setText(card.getTitle());
		holder.tv_content.setText(card.getSub_title());
		// A new listener replaces any old one on each bind, so a recycled button always sends the
		// card now shown; it reads the listener field at click time and does nothing when none is
		// set.
		holder.btn_get.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (listener != null) {
					listener.onExchange(card);
				}
			}
		});
		}
		return convertView;
	}

}
