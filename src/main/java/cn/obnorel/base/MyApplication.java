/*
 * Sets up process-wide services once, when Android creates the Application before any activity:
 * the shared ImageLoader singleton, the DMOfferWall library, and a static OfferWall reference that
 * other code can read after onCreate.
 */
package cn.obnorel.base;

import android.app.Application;

import cn.dm.android.DMOfferWall;
import cn.obnorel.base.ui.activity.OfferWall;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class MyApplication extends Application {
	private static final String PUBLISHID = "YOUR_PUBLISH_ID";
	public static OfferWall offerWall;
	@Override
	public void onCreate() {
		super.onCreate();
		// The memory cache is an LRU capped at 4 * 1024 * 1024 = 4,194,304 bytes and holds one
		// size per image. LIFO order loads the newest request first, and disc cache files get
		// MD5-hashed names.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.threadPriority(4)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(4 * 1024 * 1024))
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).enableLogging()
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);

		DMOfferWall.init(this, PUBLISHID);
		offerWall = OfferWall.getInstance(getApplicationContext(), "YOUR_APP_KEY");
		OfferWall.getInstance(getApplicationContext()).init(getApplicationContext(), null);

	}
}
