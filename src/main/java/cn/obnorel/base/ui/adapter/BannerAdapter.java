package cn.obnorel.base.ui.adapter;

import android.content.Context;

import cn.obnorel.base.bean.Banner;

import java.util.List;

/**
 * The banner carousel of the earn-score screen: the same endless carousel as the main page's.
 */
public class BannerAdapter extends MainViewFlowAdapter {

	public BannerAdapter(Context context) {
		super(context);
	}

	/**
	 * Only forwards to the inherited updataDate.
	 */
	public void updateData(List<Banner> banners) {
		updataDate(banners);
	}
}
