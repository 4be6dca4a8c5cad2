/*
 * Logout confirmation: closes the dialog and calls FWHttpClient.logout with the user's session id.
 * On code 200 it clears every stored preference, so the stored user and session are gone, and
 * finishes the screen. Other codes show the detail text, and a network failure shows the
 * NetworkError text.
 */
package cn.obnorel.base.ui.activity;

import android.app.Dialog;
import android.view.View;

import cn.obnorel.base.data.BaseReturnData;
import cn.obnorel.base.https.FWHttpClient;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 确定退出：注销登录，成功后清除本地的登录信息并关闭页面
 */
class ExitConfirmListener implements View.OnClickListener {
	private final UserEditActivity activity;
	private final Dialog dialog;

	ExitConfirmListener(UserEditActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		FWHttpClient.logout(activity.userInfo.sessionId, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseReturnData result = new Gson().fromJson(responseInfo.result, BaseReturnData.class);
				if (result.getCode() == 200) {
					// clear() wipes the whole preferences file, not only the login keys.
					activity.preferences.edit().clear().commit();
					activity.finish();
				} else {
					activity.showToast(result.getDetail());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				activity.showToast(RequestResult.NetworkError.toString());
			}
		});
	}
}
