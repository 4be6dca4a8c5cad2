// Stand-in for the Dianle SDK's action receiver: the offer wall's download/open requests, the offer as extra "task" (JSON).
package com.fenreren;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import org.json.JSONObject;

final class DownloadActionReceiver extends BroadcastReceiver {
	private final DianleOfferHelpService service;

	DownloadActionReceiver(DianleOfferHelpService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		AppTask task;
		try {
			task = new AppTask(new JSONObject(intent.getStringExtra("task")));
		} catch (Exception e) {
			return;
		}
		String action = intent.getAction();
		if (action.endsWith("add_downloading_app")) {
			service.startDownload(task);
		} else if (action.endsWith("stop_downloading_app")) {
			for (AppTask queued : DianleOfferHelpService.downloadQueue) {
				if (queued.getPackageName().equals(task.getPackageName())) {
					DianleOfferHelpService.downloadQueue.remove(queued);
					service.saveTaskLists();
					break;
				}
			}
		} else if (action.endsWith("add_open_app")) {
			service.addOpenTask(task);
			DianleOfferHelpService.openInstalledApp(service, task);
		} else if (action.endsWith("downedapp.tip")) {
			Toast.makeText(service, task.getTip(), Toast.LENGTH_LONG).show();
		}
	}
}
