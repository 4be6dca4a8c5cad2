// Stand-in for the Dianle SDK's credit notices: one toast per credited offer, then the timer stops.
package com.fenreren;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

final class PointNoticeTask extends TimerTask {
	private final DianleOfferHelpService service;
	private final Timer timer;

	PointNoticeTask(DianleOfferHelpService service, Timer timer) {
		this.service = service;
		this.timer = timer;
	}

	@Override
	public void run() {
		final AppTask task = DianleOfferHelpService.pointTasks.poll();
		if (task == null) {
			timer.cancel();
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(service, "试用" + task.getAppName() + "的积分已到账", Toast.LENGTH_LONG).show();
			}
		});
	}
}
