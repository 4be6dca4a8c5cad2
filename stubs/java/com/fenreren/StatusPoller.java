// Stand-in for the Dianle SDK's poller: asks for the points of each timed offer until they are credited or fail twice.
package com.fenreren;

import java.util.ArrayList;
import java.util.TimerTask;

final class StatusPoller extends TimerTask {
	private final DianleOfferHelpService service;

	StatusPoller(DianleOfferHelpService service) {
		this.service = service;
	}

	@Override
	public void run() {
		for (AppTask task : new ArrayList<AppTask>(service.openAppTasks)) {
			if (task.openState == 3 && task.pointState != 1 && task.pointState != 3) {
				DianleOfferHelpService.requestPoints(service, task, service);
				if (task.pointState == 1) {
					DianleOfferHelpService.schedulePointNotices(service);
				}
			}
		}
	}
}
