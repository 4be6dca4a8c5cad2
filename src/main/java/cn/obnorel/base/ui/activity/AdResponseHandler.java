/*
 * Handles the ad request's reply by parsing it with fastjson and appending one ad view per entry,
 * in list order, to the activity's header layout. Only code 200 with a non-null list adds
 * anything, and failures are left to the base handler.
 */
package cn.obnorel.base.ui.activity;

import cn.obnorel.data.AdReturnData;
import cn.obnorel.entity.AdEntity;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 广告的应答：每条广告加入列表头
 */
class AdResponseHandler extends AsyncHttpResponseHandler {
	private final NetActivity activity;

	AdResponseHandler(NetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String content) {
		AdReturnData result = JSON.parseObject(content, AdReturnData.class);
		if (result.getCode() == 200 && result.getData() != null) {
			for (AdEntity entity : result.getData()) {
				activity.headerLayout.addView(NetActivity.createAdView(activity, entity));
			}
		}
	}
}
