package cn.obnorel.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * Downloads one file into savePath as "<name>.tmp", resuming from the byte count kept in
 * DownloadDatabase, then renames it and opens the package installer. It runs as a daemon, so it
 * never keeps the process alive.
 */
public final class DownloadThread extends Thread {
    /**
     * Static, so each new instance replaces the context used by every running download.
     */
    private static Context context = null;
    private Handler handler = null;
    private String url = null;
    private String savePath = null;
    private volatile boolean cancelled = false;
    private DownloadDatabase db = null;
    private int isSdcard = 0;
    private String networkInfo = null;
    private boolean useProxy = false;
    private int status = DownloadStatus.INIT;
    private String icon;
    private String packageName;
    private String appName;
    private int completed;
    private int total;
    private String title;

    public DownloadThread() {
    }

    /**
     * Saved progress is restored only when the stored record has the same url and the same
     * isSdcard. The same url with a different isSdcard deletes the record, so the download
     * restarts from zero. A different url leaves the record as it is. Any database error is
     * swallowed and the thread starts from INIT.
     */
    public DownloadThread(Context context, String url, String savePath, 
            String packageName, String appName,
            Handler handler, int isSdcard, String title) {
        DownloadThread.context = context;
        this.savePath = savePath;
        this.url = url;
        this.handler = handler;	
        this.icon = null;
        this.packageName = packageName;
        this.appName = appName;
        this.title = title;
        this.isSdcard = isSdcard;
        
        // 连接数据库
        db = new DownloadDatabase(DownloadThread.context);
        setDaemon(true);
        
        try {
        // 对于新到的下载请求，首先检查数据库中是否已经有相应的记录
        // 如果有，检查目前的状态
            Bundle bundle = db.queryDownload(packageName);
            if (bundle != null) {
                if (bundle.getString("url") != null 
                        && bundle.getString("url").equals(url)) {
                    if (isSdcard == bundle.getInt("isSdcard")) {
                        // 下载状态设置为下载进度数据库中的数值
                        this.url = bundle.getString("url");
                        icon = bundle.getString("icon");
                        this.packageName = bundle.getString("package_name");
                        this.appName = bundle.getString("app_name");
                        completed = bundle.getInt("completed");
                        total = bundle.getInt("total");
                        isSdcard = bundle.getInt("isSdcard");
                        // Stored codes 0 to 3 map to QUEUED, PAUSED, FINISHED and FAILED; any
                        // other code leaves INIT. A restored FINISHED skips the download loop in
                        // run() and goes straight to the finish message and install.
                        switch (bundle.getInt("status")) {
                        case 0:
                            status = DownloadStatus.QUEUED;	
                            break;
                        case 1:	
                            status = DownloadStatus.PAUSED;
                            break;
                        case 2:
                            status = DownloadStatus.FINISHED;
                            break;
                        case 3:
                            status = DownloadStatus.FAILED;
                            
                        }
                    } else {
                        db.deleteDownload(packageName);
                    }
                }
            }
        } catch (Exception e) {
        }
    }
    
    public static void setContext(Context context) {
        DownloadThread.context = context;
    }
    
    /**
     * Synchronized so progress and finish messages reach the handler one at a time.
     */
    private synchronized void postMessage(Message msg) {
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    /**
     * Only sets a flag. The read loop checks it after each buffer, and a thread inside sleep() or
     * wait() sees it only after waking.
     */
    final public void cancel() {
        cancelled = true;
    }
    
    /**
     * Only a PAUSED download resumes. notify() wakes the wait() in run(), which holds the same
     * monitor and checks status again.
     */
    final public void continueDownload() {
        synchronized(this) {
            if (status == DownloadStatus.PAUSED) {
                status = DownloadStatus.DOWNLOADING;
                notify();
            }
        }
    }
    
    final public int getStatus() {
        return status;
    }

    /**
     * run() closes db in its finally and sets it to null, so this closes only a database left open
     * by a thread that never ran or had a null url.
     */
    @Override
    protected final void finalize() throws Throwable { 
        if (db != null) {
            db.close();
            db = null;
        }
        
        super.finalize();
    } 
    
    /**
     * Does nothing when url is null or there is no network when the thread starts.
     */
    @Override
    final public void run() {
        if (url != null) {
            if (!DeviceInfo.isNetworkAvailable(context))
                return;
            
            networkInfo = DeviceInfo.instance.getNetworkType();
            
            // 对url进行处理：加入"http://"
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                // A url without a scheme is treated as plain http.
                url = "http://" + url;
            }
            
            // 获得文件名
            String fileName = url.substring(url.lastIndexOf('/') + 1);

            // 创建保存目录
            File mkfile = new File(savePath);
            if (!mkfile.exists()) {
                mkfile.mkdirs();
            }

            // 下载文件在本地保存的临时文件名
            String saveTo = savePath + "/" + fileName + ".tmp";
            InputStream in = null;
            HttpURLConnection con = null;
            RandomAccessFile raf = null;
            int count = 0;
            // The buffer size also sets the cmwap chunk size below: 16384 * 8 = 131072 bytes.
            byte buf[] = new byte[16384];
            try {   
                // A restored PAUSED stays paused until continueDownload(); INIT and QUEUED start
                // at once.
                if (status == DownloadStatus.INIT || status == DownloadStatus.QUEUED) {
                    status = DownloadStatus.DOWNLOADING;
                }
                
                String urlStr = new String(url);
                
                // 如果当前网络是wap网络，使用代理
                for (String proxy : new String[]{"cmwap", "3gwap", "uniwap"}) {
                    if (networkInfo != null 
                            && networkInfo.indexOf(proxy) != -1) {
                        useProxy = true;
                        break;
                    }
                }
                
                URL link = new URL(urlStr);
                int failCount = 0;
                int remains = 0;
                // The loop ends on cancel, FINISHED, or any state other than these three.
                while (!cancelled && (status == DownloadStatus.DOWNLOADING 
                        || status == DownloadStatus.WAITING 
                        || status == DownloadStatus.PAUSED)) {
                    // After a resume, earlier failures no longer count.
                    if (status == DownloadStatus.PAUSED) {
                        synchronized(this) {
                            while (status == DownloadStatus.PAUSED) {
                                wait();
                                failCount = 0;
                            }
                        }
                    }
                    
                    // 失败后等待3秒再试
                    // 如果失败超过3次，进入等待网络状态
                    if (failCount > 0) {
                        // Every retry waits 3 s. After the 4th consecutive failure the download
                        // switches to WAITING and its counter starts over.
                        Thread.sleep(3000);
                        if (failCount > 3) {
                            status = DownloadStatus.WAITING;
                            remains = 0;
                        }
                    }
                    
                    // Checks the network once a minute. After 121 checks, about two hours, it
                    // gives up into PAUSED. When the network returns, the proxy choice is made
                    // again and retries restart at zero.
                    if (status == DownloadStatus.WAITING) {
                        while (status == DownloadStatus.WAITING) {
                            Thread.sleep(60000);
                            if (++remains > 120) {
                                status = DownloadStatus.PAUSED;
                                break;
                            }
                            
                            // Cleared first because the new network may not be a wap network.
                            useProxy = false;
                            if (DeviceInfo.isNetworkAvailable(context)) {
                                networkInfo = DeviceInfo.instance.getNetworkType();
                                urlStr = new String(url);
                                
                                // 如果当前网络是wap网络，使用代理
                                for (String proxy : new String[]{"cmwap", "3gwap", "uniwap"}) {
                                    if (networkInfo != null 
                                            && networkInfo.indexOf(proxy) != -1) {
                                        useProxy = true;
                                        break;
                                    }
                                }
                                link = new URL(urlStr);

                                status = DownloadStatus.DOWNLOADING;
                                failCount = 0;
                                break;
                            }
                            // 当前没有网络，每分钟检查一次网络状态
                        }
                    }
                    
                    if (status == DownloadStatus.DOWNLOADING) {
                        try {
                            // Requests go through the HTTP proxy only when useProxy was set for
                            // the current network.
                            if (useProxy) {
                                con = (HttpURLConnection)link.openConnection(
                                new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.172", 80)));
                            } else {
                                con = (HttpURLConnection)link.openConnection();
                            }
                            
                            // On cmwap each request asks for at most 131072 bytes. With completed
                            // 0 and total 500000 the header is "bytes=0-131071". The last part
                            // uses an open range. With total still 0 nothing is sent. Other
                            // networks send a range only when resuming.
                            if (networkInfo != null 
                                    && networkInfo.indexOf("cmwap") != -1) {
                                if (completed + buf.length * 8 - 1 < total) {
                                    con.setRequestProperty("RANGE", 
                                            "bytes=" + completed + "-" + (completed + buf.length * 8 - 1));
                                } else if (completed < total) {
                                    con.setRequestProperty("RANGE", 
                                            "bytes=" + completed + "-");
                                }
                            } else if (completed > 0) {
                                con.setRequestProperty("RANGE", 
                                    "bytes=" + completed + "-");
                            }
                            
                            con.setRequestMethod("GET");
                            con.setDoOutput(false);
                            con.setDoInput(true);
                            con.setUseCaches(false);
                            con.setConnectTimeout(20000);
                            
                            // Any 2xx code is accepted, including 206 for ranged requests.
                            if ((con.getResponseCode() >= 200 && con.getResponseCode() < 300)) {
                                String strLen = con.getHeaderField("Content-Length");
                                // Content-Length is read only while total is unknown. parseInt
                                // throws above the int range, which counts as a connection
                                // failure.
                                if (total <= 0 && strLen != null) {
                                    total = Integer.parseInt(strLen);
                                }
                                
                                in = con.getInputStream();
                                raf = new RandomAccessFile(saveTo, "rw");
                                // Writes continue after the bytes already saved, so a resumed
                                // transfer appends.
                                if (completed > 0) {
                                    raf.seek(completed);
                                }
                                
                                long timePoint = System.currentTimeMillis();
                                
                                // 读取文件流
                                try {
                                    while ((count = in.read(buf)) > 0) {
                                        completed = completed + count;
                                        raf.write(buf, 0, count);
                                        
                                        // Progress (what 10002) goes out at most once per second.
                                        if (System.currentTimeMillis() - timePoint > (1000)) { 
                                            timePoint = System.currentTimeMillis();
                                            // 发送消息
                                            if (handler != null) {
                                                Message msg = new Message();
                                                msg.what = 10002;
                                                Bundle bundle = new Bundle();
                                                bundle.putString("package_name", packageName);
                                                bundle.putString("title", title);
                                                bundle.putString("file_name", fileName);
                                                bundle.putInt("completed", completed);
                                                bundle.putInt("total", total);
                                                msg.setData(bundle);
                                                postMessage(msg);
                                            }        
                                        }
                                        
                                        // Checked under the monitor after every buffer. A break
                                        // keeps completed at the bytes written, so the next
                                        // request resumes there.
                                        synchronized(this) {
                                            if (status == DownloadStatus.PAUSED || cancelled) {
                                                break;
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    // 读取时出错，进入等待网络状态
                                    status = DownloadStatus.WAITING;
                                    // A read error goes straight to WAITING and skips the finish
                                    // check. The finally block still runs before continue.
                                    continue;
                                } finally {
                                    if (con != null) {
                                        con.disconnect();
                                    }
                                    if (in != null) {
                                        in.close();
                                    }
                                    raf.close();
                                }
                                
                                // With total 0, meaning no Content-Length, any completed read
                                // counts as finished. On cmwap a partial chunk leaves total above
                                // completed, so the loop requests the next range.
                                if (total <= completed) {
                                    synchronized(this) {
                                        status = DownloadStatus.FINISHED;
                                    }
                                }
                            } else if (String.valueOf(con.getResponseCode()).startsWith("3") 
                                    && !AppUtils.isEmpty(con.getHeaderField("Location"))) {
                                
                                // Redirects are followed by replacing link. They do not add to
                                // failCount and have no limit.
                                link = new URL(con.getHeaderField("Location"));
                                status = DownloadStatus.DOWNLOADING;
                                continue;
                            } else if (con.getResponseCode() < 100) {
                                // 出错处理
                                status = DownloadStatus.WAITING;
                                // getResponseCode() returns -1 when the reply is not valid HTTP.
                                // That goes straight to WAITING instead of retrying.
                                continue;
                            } else {
                                ++failCount;
                                continue;
                            }
                        } catch (Exception e) {
                            // 连接时出错处理
                            ++failCount;
                            continue;
                        }
                        
                        // Once finished, the record is removed, so a later thread for this package
                        // starts fresh.
                        if (status == DownloadStatus.FINISHED) {
                            // 从数据库中删除下载数据
                            db.deleteDownload(packageName);
                            Thread.sleep(100);
                        }
                    }
                }
                
                // The finish message (what 10006) is sent even when cancelled.
                if (status == DownloadStatus.FINISHED) {
                    // 通知下载完成
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("package_name", packageName);
                    bundle.putString("title", title);
                    bundle.putString("file_name", fileName);
                    msg.setData(bundle);
                    msg.what = 10006;
                    postMessage(msg);
                }
                
                // Installation happens only when the download was not cancelled.
                if (status == DownloadStatus.FINISHED && !cancelled) {
                    // 下载完成，安装软件
                    if (context != null) {
                        try {
                            // When isSdcard is 0 the directory gets 755. The file always gets 644,
                            // so the installer started below can read it.
                            if (isSdcard == 0) {
                                String cmod = "chmod 755 " + savePath;
                                Runtime runtime = Runtime.getRuntime();
                                runtime.exec(cmod).waitFor();
                            }
                            
                            String chmodtmp = "chmod 644 " + saveTo;
                            Runtime.getRuntime().exec(chmodtmp).waitFor();
                            File newname = new File(saveTo);
                            // Every ".tmp" in the path is removed, not only the suffix:
                            // "/d/app.apk.tmp" becomes "/d/app.apk". The result of renameTo is
                            // ignored.
                            String apkname = saveTo.replace(".tmp", "");
                            newname.renameTo(new File(apkname));
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.parse("file://" + apkname),
                                "application/vnd.android.package-archive");
                            // NEW_TASK lets startActivity work when context is not an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } catch (Exception e) {
                        }
                    }
                }
                
                // Waits 5 s before the database is closed in finally.
                Thread.sleep(5000);
            } catch (Exception e) {
            } finally {
                if (db != null) {
                    db.close();
                    db = null;
                }
            }
        } 
    }
}
