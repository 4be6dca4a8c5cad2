// Stand-in for the Dianle SDK's package receiver: an installed offer app is opened and timed, a removed one dropped.
package com.fenreren;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.LinkedList;

final class PackageChangeReceiver extends BroadcastReceiver {
	private final DianleOfferHelpService service;

	PackageChangeReceiver(DianleOfferHelpService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getData() == null) {
			return;
		}
		String pkg = intent.getData().getSchemeSpecificPart();
		if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
			if (remove(service.openAppTasks, pkg) | remove(service.downedApps, pkg)) {
				service.saveTaskLists();
			}
			return;
		}
		if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
			return;
		}
		AppTask task = find(service.downedApps, pkg);
		if (task == null) {
			task = find(DianleOfferHelpService.downloadQueue, pkg);
		}
		if (task != null) {
			service.addOpenTask(task);
			DianleOfferHelpService.addShortcut(service, pkg);
			DianleOfferHelpService.openInstalledApp(service, task);
		}
	}

	private static AppTask find(LinkedList<AppTask> list, String pkg) {
		for (AppTask task : list) {
			if (task.getPackageName().equals(pkg)) {
				return task;
			}
		}
		return null;
	}

	private static boolean remove(LinkedList<AppTask> list, String pkg) {
		AppTask task = find(list, pkg);
		return task != null && list.remove(task);
	}
}
