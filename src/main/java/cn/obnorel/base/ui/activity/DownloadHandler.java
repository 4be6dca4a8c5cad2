/*
 * Turns download messages into status-bar updates for the owning Downloader, on the thread whose
 * Looper was current when the handler was built. Each message carries package_name, title and
 * file_name in its data Bundle, and the package hash becomes the notification id, so each package
 * has its own entry. What 10002 reports progress from completed and total; 10006, or progress
 * reaching 100, marks the download done, clears it from Downloader's table and swaps in a
 * notification whose tap broadcasts an install request to the OfferWall receiver.
 */
package cn.obnorel.base.ui.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

final class DownloadHandler extends Handler {
    final Downloader downloader;

    DownloadHandler(Downloader paramDownloader) {
        super();
        this.downloader = paramDownloader;
    }

    /**
     * Any exception, such as a message without package_name, is swallowed, so a malformed message
     * updates nothing.
     */
    public final void handleMessage(Message paramMessage) {
        try {
            Bundle localBundle = paramMessage.getData();
            String pkg = localBundle.getString("package_name");
            String title = localBundle.getString("title");
            String fileName = localBundle.getString("file_name");
            // The same hash is the PendingIntent request code below, which keeps each package's
            // tap action separate.
            this.downloader.notificationId = pkg.hashCode();
            switch (paramMessage.what) {
                case 10006: {
                    this.downloader.onDownloadComplete(pkg);
                    AppUtils.showToast(this.downloader.context, title + "下载成功,请放心安装!");
                    // The tap action broadcasts ShowAdReceiver with action showAppApp, the
                    // downloaded file name and the package to the OfferWall receiver.
                    Intent localIntent = new Intent(this.downloader.context, OfferWall.getReceiverClass());
                    localIntent.setAction("ShowAdReceiver");
                    localIntent.putExtra("action", "showAppApp");
                    localIntent.putExtra("downfile", fileName);
                    localIntent.putExtra("pkg", pkg);
                    this.downloader.notification.icon = android.R.drawable.stat_sys_download_done;
                    PendingIntent localPendingIntent1 = PendingIntent.getBroadcast(this.downloader.context, this.downloader.notificationId, localIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    this.downloader.notification.contentIntent = localPendingIntent1;
                    this.downloader.notification.setLatestEventInfo(this.downloader.context, title, "下载已完成\t点击安装", this.downloader.notification.contentIntent);
                    // Posting under the same id replaces the progress notification.
                    this.downloader.notificationManager.notify(this.downloader.notificationId, this.downloader.notification);
                    break;
                }
                case 10002:
                    int completed = localBundle.getInt("completed");
                    int total = localBundle.getInt("total");
                    // 3 MB of 4 MB gives 75 and only refreshes the text; reaching 100 takes the
                    // same completion path as 10006 without a separate message.
                    int progress = Downloader.percent(completed, total);
                    if (progress >= 100) {
                        this.downloader.onDownloadComplete(pkg);
                        AppUtils.showToast(this.downloader.context, title + "下载成功,请放心安装!");
                        Intent localIntent = new Intent(this.downloader.context, OfferWall.getReceiverClass());
                        localIntent.setAction("ShowAdReceiver");
                        localIntent.putExtra("action", "showAppApp");
                        localIntent.putExtra("downfile", fileName);
                        localIntent.putExtra("pkg", pkg);
                        this.downloader.notification.icon = android.R.drawable.stat_sys_download_done;
                        PendingIntent localPendingIntent1 = PendingIntent.getBroadcast(this.downloader.context, this.downloader.notificationId, localIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        this.downloader.notification.contentIntent = localPendingIntent1;
                        this.downloader.notification.setLatestEventInfo(this.downloader.context, title, "下载已完成\t点击安装", this.downloader.notification.contentIntent);
                    } else {
                        PendingIntent localPendingIntent2 = PendingIntent.getActivity(this.downloader.context, this.downloader.notificationId, new Intent(this.downloader.context, RemoteViews.class), PendingIntent.FLAG_UPDATE_CURRENT);
                        this.downloader.notification.setLatestEventInfo(this.downloader.context, title, "下载中..." + progress + "%", localPendingIntent2);
                    }
                    // Notifying with the same id updates the existing entry instead of stacking
                    // new ones.
                    this.downloader.notificationManager.notify(this.downloader.notificationId, this.downloader.notification);
                    break;
            }
            // Messages with any other what value reach only this call.
            super.handleMessage(paramMessage);
        } catch (Exception localException) {
        }
    }
}
