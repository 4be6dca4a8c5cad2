/*
 * Extends BaseReturnData with a list of ReturnData entries, each pairing a card count with a list
 * of UserCard.
 */
package cn.obnorel.base.data;

import cn.obnorel.base.bean.UserCard;

import java.util.List;

public class UserCardReturnData extends BaseReturnData {
	private List<ReturnData> data;

	public List<ReturnData> getData() {
		return data;
	}

	public void setData(List<ReturnData> data) {
		this.data = data;
	}

	/**
	 * Declared as an inner class rather than a static one, so each instance is tied to an
	 * enclosing UserCardReturnData.
	 */
	public class ReturnData {
		private int card_total;
		private List<UserCard> card_list;

		public int getCard_total() {
			return card_total;
		}

		public void setCard_total(int card_total) {
			this.card_total = card_total;
		}

		public List<UserCard> getCard_list() {
			return card_list;
		}

		public void setCard_list(List<UserCard> card_list) {
			this.card_list = card_list;
		}
	}
}
