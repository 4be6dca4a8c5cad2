// Stand-in for the YJF SDK's download record.
package com.dorvarex.escore.sdk.download;

import com.dorvarex.escore.sdk.widget.WallInfo;

public final class DownloadRecord {
	public WallInfo wallInfo;
}
