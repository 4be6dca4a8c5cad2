// Stand-in for the offer-wall SDK's download states (0-3 are the app_download table's status values).
package cn.obnorel.base.ui.activity;

final class DownloadStatus {
	static final int INIT = -1;
	static final int QUEUED = 0;
	static final int PAUSED = 1;
	static final int FINISHED = 2;
	static final int FAILED = 3;
	static final int DOWNLOADING = 4;
	static final int WAITING = 5;
}
