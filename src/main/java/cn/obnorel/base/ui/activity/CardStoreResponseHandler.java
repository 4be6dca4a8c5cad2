/*
 * Handles the card store reply. onStart shows a loading dialog unless one is already visible,
 * which keeps refreshes from stacking dialogs. On code 200 it stores the reply, hands the card
 * list to the adapter and fills in the count and tip texts; other codes show the detail text.
 * onFinish always ends the pull-to-refresh state and dismisses the dialog.
 */
package cn.obnorel.base.ui.activity;

import android.app.ProgressDialog;

import cn.obnorel.data.CardExchangeReturnData;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 卡券商城的应答：填充卡片列表、卡片数和提示
 */
class CardStoreResponseHandler extends AsyncHttpResponseHandler {
	private final NetActivity activity;

	CardStoreResponseHandler(NetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		if (activity.loadingDialog == null || !activity.loadingDialog.isShowing()) {
			// Indeterminate and cancelable; the dialog is kept on the activity so a later request
			// can see it is still showing.
			activity.loadingDialog = ProgressDialog.show(activity, null, "正在加载...", true, true);
		}
	}

	@Override
	public void onSuccess(String content) {
		activity.exchangeResult = JSON.parseObject(content, CardExchangeReturnData.class);
		if (activity.exchangeResult.getCode() == 200) {
			activity.cardList = activity.exchangeResult.getData();
			activity.cardAdapter.setCards(activity.cardList);
			// The count reads "共N种", for example "共5种" for five cards; a code-200 reply without a
			// list would fail here.
			activity.cardCountText.setText("共" + activity.cardList.size() + "种");
			activity.tipText.setText(activity.exchangeResult.getTitle());
		} else {
			activity.showToast(activity.exchangeResult.getDetail());
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		activity.showToast(RequestResult.NetworkError.toString());
	}

	@Override
	public void onFinish() {
		// Called on both success and failure, so the list's refresh header never stays spinning.
		activity.cardListView.onRefreshComplete();
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
		}
	}
}
