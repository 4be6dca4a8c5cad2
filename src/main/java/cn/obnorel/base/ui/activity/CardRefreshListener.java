/*
 * Pull-to-refresh listener: it reloads the cards for the activity's current providerId.
 */
package cn.obnorel.base.ui.activity;

import cn.obnorel.widget.DropDownListView;

/**
 * 下拉刷新：重新加载当前运营商的卡片
 */
class CardRefreshListener implements DropDownListView.OnRefreshListener {
	private final NetActivity activity;

	CardRefreshListener(NetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		NetActivity.reloadCards(activity, activity.providerId);
	}
}
