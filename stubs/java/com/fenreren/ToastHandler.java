// Stand-in for the Dianle SDK's toast handler: shows the service's messages on the main thread.
package com.fenreren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

final class ToastHandler extends Handler {
	private final Context context;

	ToastHandler(Context context) {
		super(Looper.getMainLooper());
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		Toast.makeText(context, msg.getData().getString("toast"), Toast.LENGTH_LONG).show();
	}
}
