package cn.obnorel.base.interfaces;

import cn.obnorel.base.bean.ExchangeCard;

/**
 * Told when the exchange button of a card row is tapped.
 */
public interface ExchangeClickListener {
	/**
	 * Called once per tap with that row's own card.
	 */
	void onExchange(ExchangeCard card);
}
