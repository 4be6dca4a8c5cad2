// Stand-in for the YJF SDK's network manager. The stand-in HttpClient holds no connections, so clear() has nothing to release.
package com.dorvarex.escore.sdk.net;

public enum SdkManager {
	INSTANCE;

	public void clear() {
	}
}
