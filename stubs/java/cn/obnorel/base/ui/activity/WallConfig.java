// Stand-in for the offer-wall SDK's settings: the ad-server URLs and the wall's shared state.
package cn.obnorel.base.ui.activity;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

final class WallConfig {
	private static final String HOST = "http://ads.example/wall/";
	static String adListUrl = HOST + "list";
	static String installUrl = HOST + "install";
	static String downUrl = HOST + "down";
	static String uninstallUrl = HOST + "uninstall";
	static String totalUrl = HOST + "total";
	static String statusUrl = HOST + "status";
	static String pointsUrl = HOST + "points";
	static String finishUrl = HOST + "finish";

	/** 测试模式 */
	static boolean active;
	/** 返回广告墙时重新拼接地址并加载 */
	static boolean ready;
	/** 返回广告墙时刷新页面 */
	static boolean loaded;
	/** 新装的应用, 列表页据此不再展示 */
	static List<String> pendingInstalls = new ArrayList<String>();

	static synchronized void updatePending(Context context, String pkg, boolean added) {
		pendingInstalls.remove(pkg);
		if (added) {
			pendingInstalls.add(pkg);
		}
	}

	static void initHelper(Context context) {
		AppDao.open(context);
	}
}
