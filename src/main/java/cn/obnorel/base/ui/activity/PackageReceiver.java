/*
 * Handles package install and removal broadcasts, plus two custom actions for the offer wall.
 * Install and removal update WallConfig's pending state for the package and forward a pkgAdd or
 * pkgRemove bundle through TaskMessenger. SetAdReceiver reports a finished task only while the
 * ad's app is the foreground task, and ShowAdReceiver opens the system installer for a downloaded
 * APK.
 */
package cn.obnorel.base.ui.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import java.util.List;

/**
 * 应用安装、卸载广播接收
 *
 */
public class PackageReceiver extends BroadcastReceiver {

    public PackageReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // ACTION_USER_PRESENT is matched but does nothing.
        if (Intent.ACTION_USER_PRESENT.equals(action)) {

        } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            // The broadcast data reads "package:<name>", and substring(8) drops the
            // eight-character "package:" prefix.
            String pkgName = intent.getData().toString().substring(8);
            WallConfig.updatePending(context, pkgName, true);

            // Failures while messaging are swallowed, so the pending update above still stands.
            try {
                TaskMessenger messenger = new TaskMessenger(context);

                Bundle bundle = new Bundle();
                bundle.putString("type", "pkgAdd");
                bundle.putString("pkg", pkgName);

                messenger.send(bundle);
            } catch (Exception e) {
            }

        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            String pkgName = intent.getData().toString().substring(8);
            WallConfig.updatePending(context, pkgName, false);

            try {
                TaskMessenger messenger = new TaskMessenger(context);

                Bundle bundle = new Bundle();
                bundle.putString("type", "pkgRemove");
                bundle.putString("pkg", pkgName);

                messenger.send(bundle);
            } catch (Exception e) {
            }

        } else if ("SetAdReceiver".equals(action)) {

            WallConfig.initHelper(context);
            String hash = intent.getStringExtra("pkg");

            // The "pkg" extra carries the ad hash; without a matching ad or with an empty token,
            // nothing is reported.
            AdTask ad = AppDao.findAdByHash(hash);

            if (ad == null || AppUtils.isEmpty(ad.getToken())) {
                return;
            }

            String appPkg = ad.getPkg();
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Only the top running task is inspected; the ad counts as finished only when its
            // package owns that task's top activity.
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
            ComponentName componentName = tasks.isEmpty() ? null : tasks.get(0).topActivity;
            if (componentName != null && componentName.getPackageName().equals(appPkg)) {
                TaskMessenger messenger = new TaskMessenger(context);

                Bundle bundle = new Bundle();
                bundle.putString("type", "taskFinish");
                bundle.putString("pkg", ad.getPkg());
                bundle.putInt("tasktype", 1);

                messenger.send(bundle);
            }
        } else if ("ShowAdReceiver".equals(action)) {
            // 点击下载完成的通知: 安装 Downloader 存下的文件
            String dir = Environment.getExternalStorageState().equals("mounted")
                    ? Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/"
                    : context.getCacheDir().getPath() + "/";
            // The file lives in external storage's download folder when it is mounted, otherwise
            // in the cache directory; the name comes from the "downfile" extra.
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(Uri.parse("file://" + dir + intent.getStringExtra("downfile")), "application/vnd.android.package-archive");
            // A receiver context has no task of its own, so the installer needs
            // FLAG_ACTIVITY_NEW_TASK.
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(install);
        }
    }
}
