/*
 * Server reply listing the exchange store's cards as ExchangeCard entries beneath the status
 * fields.
 */
package cn.obnorel.base.data;

import cn.obnorel.base.bean.ExchangeCard;

import java.util.List;

public class ExchangeCardReturnData extends BaseReturnData {
	private List<ExchangeCard> data;

	public List<ExchangeCard> getData() {
		return data;
	}

	public void setData(List<ExchangeCard> data) {
		this.data = data;
	}
}
