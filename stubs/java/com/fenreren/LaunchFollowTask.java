// Stand-in for the Dianle SDK's follow-up after opening an offer app: starts timing its use.
package com.fenreren;

import java.util.TimerTask;

final class LaunchFollowTask extends TimerTask {
	private final DianleOfferHelpService service;
	private final AppTask task;

	LaunchFollowTask(DianleOfferHelpService service, AppTask task) {
		this.service = service;
		this.task = task;
	}

	@Override
	public void run() {
		DianleOfferHelpService.startOpenTimer(service, task);
	}
}
