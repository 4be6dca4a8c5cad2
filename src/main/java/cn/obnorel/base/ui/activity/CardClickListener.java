/*
 * Adapter listener that turns a card tap into NetActivity.exchangeCard for the owning activity.
 */
package cn.obnorel.base.ui.activity;

import cn.obnorel.adapter.CardListAdapter;
import cn.obnorel.entity.CardEntity;

/**
 * 点了兑换：兑换这张卡
 */
class CardClickListener implements CardListAdapter.OnCardClickListener {
	private final NetActivity activity;

	CardClickListener(NetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCardClick(CardEntity card) {
		NetActivity.exchangeCard(activity, card);
	}
}
