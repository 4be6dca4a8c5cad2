// Stand-in for the offer-wall SDK's receiver registration: PackageReceiver hears installs and removals once.
package cn.obnorel.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

final class PackageReceiverRegistrar {
	private static boolean registered;

	static synchronized void register(Context context) {
		// a PackageReceiver declared in the manifest already hears them
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + context.getPackageName()))
				.setPackage(context.getPackageName());
		if (registered || !context.getPackageManager().queryBroadcastReceivers(added, 0).isEmpty()) {
			return;
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		context.registerReceiver(new PackageReceiver(), filter);
		registered = true;
	}
}
