/*
 * Handles the reply to a card exchange. On code 200 it shows a success toast naming the card,
 * reloads the user's beans and reloads the cards for the activity's current providerId; otherwise
 * it shows the server's detail. Network failure shows the NetworkError text. The exchange dialog
 * is dismissed in onFinish whatever the outcome.
 */
package cn.obnorel.base.ui.activity;

import cn.obnorel.base.data.BaseReturnData;
import cn.obnorel.entity.CardEntity;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 兑换卡片的应答：成功后刷新银豆数和卡片列表
 */
class CardExchangeResponseHandler extends AsyncHttpResponseHandler {
	private final NetActivity activity;
	private final CardEntity card;

	CardExchangeResponseHandler(NetActivity activity, CardEntity card) {
		this.activity = activity;
		this.card = card;
	}

	@Override
	public void onSuccess(String content) {
		BaseReturnData result = JSON.parseObject(content, BaseReturnData.class);
		if (result.getCode() == 200) {
			activity.showToast("成功兑换" + card.getTitle());
			activity.loadUserBeans();
			NetActivity.reloadCards(activity, activity.providerId);
		} else {
			activity.showToast(result.getDetail());
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		activity.showToast(RequestResult.NetworkError.toString());
	}

	@Override
	public void onFinish() {
		// onFinish runs after both success and failure, so the dialog closes even when the
		// exchange is refused.
		activity.exchangeDialog.dismiss();
	}
}
