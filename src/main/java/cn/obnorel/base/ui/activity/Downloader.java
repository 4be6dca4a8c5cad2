/*
 * Starts, resumes or short-circuits APK downloads for ad packages and owns the notification that
 * DownloadHandler updates. downloadApp launches an already installed package, otherwise derives a
 * file name and save directory, reuses a recent existing file, or starts or resumes a
 * DownloadTask. The static downloads map, keyed by package name, is shared by every Downloader and
 * records running tasks; onDownloadComplete removes an entry and reports it through TaskMessenger.
 * Per-call fields such as packageName and saveDir are overwritten by each downloadApp call, so
 * startTask must run after they are set.
 */
package cn.obnorel.base.ui.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;

public final class Downloader {
    /**
     * Shared by all Downloader instances, keyed by package name, with DownloadTask values; a plain
     * HashMap with no locking.
     */
    static HashMap downloads = new HashMap();
    Context context;
    private String appName;

    /**
     * Prepares an ongoing notification with the stock download icon; FLAG_ONGOING_EVENT keeps the
     * user from dismissing it. appName is still null here, so the first title is empty, and a
     * failure while building leaves notification or notificationManager null.
     */
    public Downloader(Context context) {
        this.notificationId = 8888;
        this.sdcardAvailable = true;
        this.handler = new DownloadHandler(this);
        this.context = context;
        try {
            this.notification = new Notification();
            this.notification.icon = android.R.drawable.stat_sys_download;
            this.notification.contentIntent = PendingIntent.getActivity(this.context, 0, new Intent(this.context, RemoteViews.class), 0);
            this.notification.setLatestEventInfo(this.context, this.appName, "下载中...0%", this.notification.contentIntent);
            this.notification.flags = Notification.FLAG_ONGOING_EVENT;
            this.notificationManager = ((NotificationManager) this.context.getSystemService("notification"));
        } catch (Exception localException) {
        }
    }

    Notification notification;
    NotificationManager notificationManager;

    /**
     * Integer percentage rounded down: 2047 of 2048 gives 99, so 100 is reached only when
     * completed equals total. The long multiply avoids int overflow once completed passes about 21
     * million, and a total of 0 or less gives 0.
     */
    public static int percent(int completed, int total) {
        int i;
        if (total > 0)
            i = Math.round(completed * 100L / total);
        else {
            i = 0;
        }
        return i;
    }

    /**
     * Acts once per download: the first call removes the entry and sends a pkgdown message through
     * TaskMessenger, and later calls find no entry and do nothing.
     */
    final void onDownloadComplete(String pkg) {
        if (downloads.containsKey(pkg)) {
            downloads.remove(pkg);
            try {
                Bundle localBundle = new Bundle();
                localBundle.putString("type", "pkgdown");
                localBundle.putString("pkg", pkg);
                new TaskMessenger(this.context).send(localBundle);
            } catch (Exception localException) {
            }
        }
    }

    /**
     * Builds a task from the fields downloadApp set, prepares it, initialises DownloadTask with
     * the context, then starts it and records it under this.packageName; the sdcard flag is passed
     * as 1 or 0.
     */
    private void startTask(String appName, String url, String fileName, String saveDir, Boolean sdcard) {
        DownloadTask localDownloadTask = new DownloadTask(this.context, url, saveDir, this.packageName, fileName, this.handler, sdcard.booleanValue() ? 1 : 0, appName);
        localDownloadTask.prepare();
        DownloadTask.init(this.context);
        localDownloadTask.start();
        downloads.put(this.packageName, localDownloadTask);
        Toast.makeText(this.context, "开始下载,请稍候...", Toast.LENGTH_SHORT).show();
    }

    private String packageName;
    private String saveDir;
    private String url;
    private String fileName;
    private File apkFile;
    private boolean sdcardAvailable;
    int notificationId;
    private Handler handler;

    /**
     * An installed package is launched instead of downloaded.
     */
    public final void downloadApp(String packageName, String appName, String url) {
        this.packageName = packageName;
        this.appName = appName;
        this.url = url;
        if (AppUtils.isPackageInstalled(this.context, packageName)) {
            PackageManager localPackageManager = this.context.getPackageManager();
            Intent localIntent1 = localPackageManager.getLaunchIntentForPackage(packageName);
            this.context.startActivity(localIntent1);
            return;
        }
        // The file name is everything after the last '/', including any query string; a URL with
        // no '/' uses the whole string.
        int i = this.url.lastIndexOf("/");
        this.fileName = this.url.substring(i + 1);
        // External storage is used only when its state is exactly mounted; otherwise files go to
        // the app's cache directory.
        this.sdcardAvailable = Environment.getExternalStorageState().equals("mounted");
        if (this.sdcardAvailable) {
            this.saveDir = (Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/");
        } else {
            this.saveDir = (this.context.getCacheDir().getPath() + "/");
        }
        String savePath = this.saveDir + this.fileName;
        // The existing-file shortcut is tried only when no task is tracked for the package.
        if (!downloads.containsKey(packageName)) {
            this.apkFile = new File(savePath);
            if (this.apkFile.exists()) {
                File localFile = new File(savePath);
                long l = localFile.lastModified();
                // 172,800,000 ms is 48 hours: an older file is downloaded again, while a newer one
                // is treated as complete and handed to the package installer.
                boolean isFileExpire = System.currentTimeMillis() - l > 172800000L;
                if (isFileExpire) {
                    startTask(appName, this.url, this.fileName, this.saveDir, this.sdcardAvailable);
                    return;
                }
                onDownloadComplete(packageName);
                AppUtils.showToast(this.context, appName + "下载成功,请放心安装!");
                Intent localIntent2 = new Intent("android.intent.action.VIEW");
                String str = "file://" + this.apkFile.getAbsolutePath();
                localIntent2.setDataAndType(Uri.parse(str), "application/vnd.android.package-archive");
                localIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.context.startActivity(localIntent2);
                return;
            }
        }
        // Tracked tasks are told apart by state: anything but PAUSED is left running with a toast,
        // PAUSED is resumed, and an untracked package starts a new task.
        if ((downloads.containsKey(packageName)) && (((DownloadTask) downloads.get(packageName)).getState() != TaskState.PAUSED)) {
            Toast.makeText(this.context, "正在下载中...", Toast.LENGTH_SHORT).show();
        } else if ((downloads.containsKey(packageName)) && (((DownloadTask) downloads.get(packageName)).getState() == TaskState.PAUSED)) {
            try {
                DownloadTask localDownloadTask = (DownloadTask) downloads
                        .get(this.packageName);
                if (localDownloadTask != null) {
                    localDownloadTask.resume();
                }
                Toast.makeText(this.context, "开始下载,请稍候...", Toast.LENGTH_SHORT).show();
            } catch (Exception localDownloadTask) {
            }
        } else {
            startTask(appName, this.url, this.fileName, this.saveDir, this.sdcardAvailable);
        }
    }
}
