/*
 * Tap handler for an ad view: it passes the ad's URL, the logged-in user (null when not logged in)
 * and an empty Bundle to JumpUtils.jumpUrlAnalysis.
 */
package cn.obnorel.base.ui.activity;

import android.os.Bundle;
import android.view.View;

import cn.obnorel.base.utils.JumpUtils;
import cn.obnorel.entity.AdEntity;

/**
 * 打开一条广告的链接
 */
class AdActionClickListener implements View.OnClickListener {
	private final NetActivity activity;
	private final AdEntity entity;

	AdActionClickListener(NetActivity activity, AdEntity entity) {
		this.activity = activity;
		this.entity = entity;
	}

	@Override
	public void onClick(View v) {
		JumpUtils.jumpUrlAnalysis(activity, entity.getUrl(), activity.getLoginUser(), new Bundle());
	}
}
