/*
 * Turns the checked radio of the card screen's filter into a provider id: 1 to 4 for the four
 * filter radios and 0 for any other id. It stores the id on the screen, closes the filter panel
 * and reloads the cards for that id.
 */
package cn.obnorel.base.ui.activity;

import android.widget.RadioGroup;

/**
 * 筛选运营商(1移动 2联通 3电信 4游戏，其余为全部)：收起筛选栏，重新加载卡片
 */
class ProviderCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
	private final NetActivity activity;

	ProviderCheckedChangeListener(NetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == activity.filterRadio1.getId()) {
			activity.providerId = 1;
		} else if (checkedId == activity.filterRadio2.getId()) {
			activity.providerId = 2;
		} else if (checkedId == activity.filterRadio3.getId()) {
			activity.providerId = 3;
		} else if (checkedId == activity.filterRadio4.getId()) {
			activity.providerId = 4;
		} else {
			activity.providerId = 0;
		}
		activity.toggleFilterPanel();
		NetActivity.reloadCards(activity, activity.providerId);
	}
}
