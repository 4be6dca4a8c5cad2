/*
 * Feeds a looping banner flow. getView wraps each position back into the banner list, inflates a
 * new page, loads the banner picture with memory and disc caching and no placeholder images, and
 * on a tap opens the banner URL through JumpUtils.jumpUrlAnalysis with the banner name in a Bundle
 * under title. updataDate replaces the list and notifies the view.
 */
package cn.obnorel.base.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.obnorel.base.bean.Banner;
import cn.obnorel.base.ui.activity.R;
import cn.obnorel.base.utils.JumpUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MainViewFlowAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Banner> banners;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public MainViewFlowAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc().build();
		imageLoader = ImageLoader.getInstance();

	}

	public void updataDate(List<Banner> banners) {
		this.banners = banners;
		notifyDataSetChanged();
	}

	/**
	 * A non-empty list reports Integer.MAX_VALUE pages so the flow keeps scrolling, and getView
	 * wraps the position back into the list.
	 */
	@Override
	public int getCount() {
		// 设置轮播最大次数
		return banners == null || banners.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Banner getItem(int position) {
		return banners == null ? null : banners.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each call inflates a new page with its own ImageView and
		// click listener.
		View view = mInflater.inflate(R.layout.item_main_viewflow, null);
		ImageView adView = (ImageView) view.findViewById(R.id.imageview);
		// Positions can reach Integer.MAX_VALUE, so the modulo maps them into range: with 3
		// banners, position 7 shows banners.get(1).
		final Banner banner = banners.get(position % banners.size());
		if (banner != null) {
			imageLoader.displayImage(banner.getPic(),adView,options);
			adView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The Bundle carries only the title, and the third argument to jumpUrlAnalysis
					// is null.
					Bundle bundle = new Bundle();
					bundle.putString("title", banner.getName());
					JumpUtils.jumpUrlAnalysis(context, banner.getUrl(), null, bundle);
				}
			});
		}
		return view;
	}
}
