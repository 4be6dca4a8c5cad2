/*
 * A Handler for the card screen that keeps no state and adds no handling.
 */
package cn.obnorel.base.ui.activity;

import android.os.Handler;

/**
 * 抢卡页的延时任务(如获取银豆数)在主线程执行
 */
class NetHandler extends Handler {
	NetHandler(NetActivity activity) {
	}
}
