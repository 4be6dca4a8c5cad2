// Stand-in for the offer-wall SDK's download task: runs the tree's DownloadThread.
package cn.obnorel.base.ui.activity;

import android.content.Context;
import android.os.Handler;

import java.io.File;

final class DownloadTask {
	private final DownloadThread thread;
	private final String saveDir;

	DownloadTask(Context context, String url, String saveDir, String pkg, String fileName, Handler handler, int isSdcard, String appName) {
		this.saveDir = saveDir;
		thread = new DownloadThread(context, url, saveDir, pkg, fileName, handler, isSdcard, appName);
	}

	static void init(Context context) {
		DownloadThread.setContext(context);
	}

	void prepare() {
		new File(saveDir).mkdirs();
	}

	void start() {
		thread.start();
	}

	void resume() {
		thread.continueDownload();
	}

	TaskState getState() {
		return thread.getStatus() == DownloadStatus.PAUSED ? TaskState.PAUSED : TaskState.RUNNING;
	}
}
