// Stand-in for the Dianle SDK's storage helper: the external storage root, null when it is not mounted.
package com.fenreren;

import android.os.Environment;

final class StorageUtil {

	static String getRootPath() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
