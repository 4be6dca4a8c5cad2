// Stand-in for the Dianle SDK's download job: downloads the offer's APK, then hands it to the service to install.
package com.fenreren;

import java.io.File;

final class DownloadTask implements Runnable {
	private final DianleOfferHelpService service;
	private final AppTask task;

	DownloadTask(DianleOfferHelpService service, AppTask task) {
		this.service = service;
		this.task = task;
	}

	@Override
	public void run() {
		File apk = new File(StorageUtil.getRootPath() + "/download", task.getPackageName() + ".apk");
		boolean done = task.downloader.download(apk);
		DianleOfferHelpService.downloadQueue.remove(task);
		if (done && PrefsHelper.isValidApk(service, apk.getPath())) {
			// the service installs an APK that is already there
			service.startDownload(task);
		} else {
			service.saveTaskLists();
		}
	}
}
