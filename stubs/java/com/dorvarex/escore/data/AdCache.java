// Stand-in for the YJF SDK's ad cache: the download records by ad id.
package com.dorvarex.escore.data;

import com.dorvarex.escore.sdk.download.DownloadRecord;

import java.util.HashMap;
import java.util.Map;

public final class AdCache {
	public static Map<String, DownloadRecord> downloads = new HashMap<String, DownloadRecord>();
}
