/*
 * Static entry point for the offer wall. Any getInstance overload records the application context,
 * creates the shared instance and initialises DeviceInfo on the first call only, and reruns
 * WallConfig.initHelper on every call; the forms that take a channel name store the channel info
 * first. Instance methods then start background tasks for award, spend, total and status, bound to
 * that stored context, or open WallActivity. Award and spend share one static timestamp, so
 * together they accept at most one request in any two-second span.
 */
package cn.obnorel.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 广告对外接口
 *
 */
public class OfferWall {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static OfferWall instance = null;

    /**
     * Overwritten by each getInstance call; the point tasks use this application context rather
     * than the caller's context.
     */
    private static Context appContext = null;

    //提交过于频繁变量
    private static long lastActionTime = 0;

    /**
     * Package-private accessor for the receiver class.
     */
    static Class getReceiverClass() {
        // Returns PackageReceiver.class.
        return PackageReceiver.class;
    }

    static Class getWallClass() {
        return WallActivity.class;
    }

    /**
     * 创建广告对象
     *
     * @param context 上下文
     */
    public static OfferWall getInstance(Context context) {
        // getApplicationContext is stored instead of the caller, so a static field never holds an
        // Activity.
        appContext = context.getApplicationContext();
        if (instance == null) {
            // init
            instance = new OfferWall();
            DeviceInfo.init(context);
        }

        WallConfig.initHelper(context);
        return instance;
    }

    /**
     * @param context     上下文
     * @param channelName 渠道名称
     * @return OfferWall
     */
    public static OfferWall getInstance(Context context, String channelName) {
        appContext = context.getApplicationContext();
        // An empty channel type is stored when only a name is given.
        AppUtils.saveChannelInfo(context, channelName, "");
        if (instance == null) {
            // init
            instance = new OfferWall();
            DeviceInfo.init(context);
        }

        WallConfig.initHelper(context);
        return instance;
    }

    /**
     * 设置渠道信息
     * @param context     上下文
     * @param channelName 渠道名称
     * @param channelType 渠道类型
     * @return OfferWall
     */
    public static OfferWall getInstance(Context context, String channelName, String channelType) {
        appContext = context.getApplicationContext();
        AppUtils.saveChannelInfo(context, channelName, channelType);
        if (instance == null) {
            // init
            instance = new OfferWall();
            DeviceInfo.init(context);
        }

        WallConfig.initHelper(context);
        return instance;
    }

    public static void setDevparam(Context context, String devparam) {

        // Empty values are ignored, so an earlier stored devparam stays in place.
        if (!AppUtils.isEmpty(devparam)) {
            PrefsUtils.putValue(context, "devparam", devparam);
        }

    }

    /**
     * 设置测试模式
     * @param mode
     */
    public static void setTestModle(boolean mode) {
        // WallActivity.buildUrl reads this flag and adds test=1 to the page URL.
        WallConfig.active = mode;
    }

    /**
     * @param num      point
     * @param listener handler
     */
    public void awardPoints(int num, UpdatePointsListener listener) {

        long nowTime = System.currentTimeMillis();
        // The check is strict: for example, a request at 12000 ms after one accepted at 10000 ms
        // gives a gap of exactly 2000 and is rejected. A rejected call does not move the
        // timestamp, so it does not extend the wait.
        if (nowTime - lastActionTime > 2000L) {
            lastActionTime = System.currentTimeMillis();
        } else {
            Log.e("ddd", "提交过于频繁!");
            if (listener != null)
                listener.getUpdatePointsFailed("提交过于频繁!");
            return;
        }
        // Type code 1 is passed here and 2 in spendPoints; the task runs on the stored application
        // context.
        new UpdatePointsTask(appContext, 1, num, listener)
                .execute(new Void[]{});
    }

    /**
     * @param listener handler
     */
    public void getPoints(UpdatePointsListener listener) {
        new TotalPointsTask(appContext, listener).execute(new Void[]{});
    }

    /**
     * @param context  上下文
     * @param listener 状态监听器
     */
    public void init(Context context, StatusListener listener) {
        WallStatusTask wallStatusTask = new WallStatusTask(context, listener);
        wallStatusTask.execute(new Void[]{});
    }

    /**
     * 点击礼品墙图标，开启墙入口
     * @param context 上下文
     */
    public void showWall(Context context) {
        // A status task with no listener is started before the wall opens.
        init(context, null);
        Intent intent = new Intent();

        intent.setClass(context, getWallClass());
        // FLAG_ACTIVITY_NEW_TASK is needed because the caller may pass a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    /**
     * @param context 上下文
     */
    public void showWallSwitch(Context context) {
        WallStatusTask wallStatusTask = new WallStatusTask(context);
        wallStatusTask.execute(new Void[]{});
    }

    /**
     * @param num      point
     * @param listener handler
     */
    public void spendPoints(int num, UpdatePointsListener listener) {
        long nowTime = System.currentTimeMillis();
        // Shares lastActionTime with awardPoints, so a spend within two seconds of an award is
        // also rejected.
        if (nowTime - lastActionTime > 2000L) {
            lastActionTime = System.currentTimeMillis();
        } else {
            Log.e("ddd", "提交过于频繁!");
            if (listener != null)
                listener.getUpdatePointsFailed("提交过于频繁!");
            return;
        }
        new UpdatePointsTask(appContext, 2, num, listener)
                .execute(new Void[]{});
    }
}
