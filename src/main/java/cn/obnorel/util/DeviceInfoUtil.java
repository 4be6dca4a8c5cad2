/*
 * Builds and wires the app's confirmation dialog. getAppDialog creates it; setDialogLogic then
 * sets the message, binds cancel to dismiss and OK to the caller's listener, and shows it.
 */
package cn.obnorel.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.obnorel.base.ui.activity.R;

public class DeviceInfoUtil {
	/** 应用的确认对话框(提示语、取消、确定) */
	public static Dialog getAppDialog(Context context) {
		Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.dialog_app);
		return dialog;
	}

	/** 显示提示语msg，取消关闭对话框，确定交给okListener */
	public static void setDialogLogic(Context context, final Dialog dialog, String msg,
			View.OnClickListener okListener) {
		((TextView) dialog.findViewById(R.id.tv_dialog_message)).setText(msg);
		dialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Nothing here dismisses the dialog on OK, so okListener must close it if that is wanted.
		dialog.findViewById(R.id.btn_dialog_ok).setOnClickListener(okListener);
		dialog.show();
	}
}
