/*
 * Sets up process-wide services when the application process starts: the app manager, the Baidu
 * map engine, JPush, the Universal Image Loader, and a Baidu location client with a listener. On
 * first launch it also starts two background threads, each running a prefetch task with its own
 * DataLoader. The map manager and location client are public fields and currentLocation is static,
 * so other code reaches them through this object or the class.
 */
package cn.obnorel.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import cn.obnorel.base.loader.DataLoader;
import cn.obnorel.base.util.FirstTimeHelper;
import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.nostra13.universalimageloader.a.a.b.c;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class ObnorelApplication extends Application {

	Intent intent;

	public BMapManager mapManager = null;
	public LocationClient locationClient = null;
	/**
	 * Built during field initialisation, before onCreate runs, with a reference to this
	 * application; it is registered on the location client near the end of onCreate.
	 */
	private LocationReceiver locationListener = new LocationReceiver(this);
	private LocationClientOption locationOption = new LocationClientOption();
	public static BDLocation currentLocation;

	// 创建百度地图引擎
	public void initEngineManager(Context context) {
		// Creates the manager only on the first call; later calls reuse it but still run init
		// again with a new EngineListener.
		if (mapManager == null) {
			mapManager = new BMapManager(context);
		}

		mapManager.init("YOUR_BAIDU_MAP_KEY",
				new EngineListener());
	}

	@Override
	public void onCreate() {

		AppManager.getInstance().init(getApplicationContext());
		super.onCreate();

		// 创建百度地图引擎
		initEngineManager(this);

		// 创建极光推送服务
		JPushInterface.init(getApplicationContext());
		JPushInterface.setDebugMode(false);

		// The memory cache is capped at 5 * 1024 * 1024 = 5,242,880 bytes, and LIFO order runs the
		// most recently queued image loads first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.threadPriority(4)
				.memoryCache(
						new com.nostra13.universalimageloader.a.b.a.c(5 * 1024 * 1024))
				.memoryCacheSize(5 * 1024 * 1024)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new c())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.enableLogging().build();
		ImageLoader.getInstance().init(config);

		// 首次启动时在后台线程预加载
		if (FirstTimeHelper.isFirstTime(getApplicationContext())) {
			// Neither thread is joined, so onCreate continues at once and both tasks run alongside
			// each other and the rest of startup.
			DataLoader loader = new DataLoader(getApplicationContext());
			Thread adThread = new Thread(new AdPrefetchTask(this, loader));
			adThread.start();

			DataLoader cardLoader = new DataLoader(getApplicationContext());
			Thread cardThread = new Thread(new CardPrefetchTask(this,
					cardLoader));
			cardThread.start();
		}

		// 初始化定位
		locationClient = new LocationClient(getApplicationContext());
		locationOption.setOpenGps(true); // 打开GPS
		locationOption.setAddrType("all"); // 返回的地址信息
		locationOption.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
		locationOption.setScanSpan(5000); // 设置发起定位请求的间隔时间为5000ms
		locationOption.disableCache(true); // 禁止启用缓存定位
		locationOption.setPoiNumber(5); // 最多返回POI个数
		locationOption.setPoiDistance(1000); // poi查询距离
		locationOption.setPoiExtraInfo(true); // 是否需要POI的电话和地址等详细信息
		locationClient.setLocOption(locationOption);
		locationClient.registerLocationListener(locationListener); // 注册监听函数
		initEngineManager(this);
	}

}
