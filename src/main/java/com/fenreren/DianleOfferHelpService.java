package com.fenreren;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.widget.Toast;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DianleOfferHelpService extends Service
{
  static boolean running = false;
  public static LinkedList<AppTask> pointTasks = new LinkedList();
  LinkedList<AppTask> downedApps = new LinkedList();
  private BroadcastReceiver downloadReceiver;
  private static IntentFilter packageFilter;
  Intent startIntent;
  LinkedList<AppTask> openAppTasks = new LinkedList();
  static LinkedList<AppTask> downloadQueue = new LinkedList();
  private static Executor downloadExecutor;
  private Handler toastHandler = new ToastHandler(this);
  private BroadcastReceiver packageReceiver = new PackageChangeReceiver(this);
  private Timer statusTimer;

  static void requestPoints(DianleOfferHelpService service, AppTask task, Context context)
  {
    if (LifecycleLog.stage == 2)
    {
      LifecycleLog.trace = LifecycleLog.trace + "ap";
      LifecycleLog.stage = 1 + LifecycleLog.stage;
    }
    if (StorageUtil.getRootPath() != null)
    {
      if (PointManager.getInstance(service).addPoints(task))
      {
        pointTasks.add(task);
        task.pointState = 1;
        PrefsHelper.saveString(context, "is_add_point_just_now", "true");
      }
      else
      {
        task.failCount++;
        // a second failed attempt marks the task as failed
        if (task.failCount > 1)
          task.pointState = 3;
      }
    }
  }

  static final boolean addShortcut(Context paramContext, String paramString)
  {
    boolean bool = false;
    String label = "unknown";
    PackageManager localPackageManager = paramContext.getPackageManager();
    Intent localIntent = new Intent("android.intent.action.MAIN", null);
    localIntent.addCategory("android.intent.category.LAUNCHER");
    List<ResolveInfo> localList = localPackageManager.queryIntentActivities(localIntent, 1);
    String activityName = null;
    int iconId = 0;
    for (int i = 0; i < localList.size(); i++)
    {
      ResolveInfo localResolveInfo = localList.get(i);
      if (localResolveInfo.activityInfo.packageName.equals(paramString))
      {
        label = localResolveInfo.loadLabel(localPackageManager).toString();
        activityName = localResolveInfo.activityInfo.name;
        iconId = localResolveInfo.activityInfo.applicationInfo.icon;
        break;
      }
    }
    if (activityName != null)
    {
      Intent localIntent1 = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
      localIntent1.putExtra("android.intent.extra.shortcut.NAME", label);
      localIntent1.putExtra("duplicate", false);
      ComponentName localComponentName = new ComponentName(paramString, activityName);
      localIntent1.putExtra("android.intent.extra.shortcut.INTENT", new Intent("android.intent.action.MAIN").setComponent(localComponentName));
      Context packageContext;
      if (paramContext.getPackageName().equals(paramString))
      {
        packageContext = paramContext;
      }
      else
      {
        try
        {
          packageContext = paramContext.createPackageContext(paramString, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
        }
        catch (PackageManager.NameNotFoundException localNameNotFoundException)
        {
          localNameNotFoundException.printStackTrace();
          packageContext = null;
        }
      }
      if (packageContext != null)
        localIntent1.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", Intent.ShortcutIconResource.fromContext(packageContext, iconId));
      paramContext.sendBroadcast(localIntent1);
      bool = true;
    }
    return bool;
  }

  static boolean openInstalledApp(DianleOfferHelpService service, AppTask task)
  {
    PackageManager packageManager = service.getPackageManager();
    Intent launchIntent = packageManager.getLaunchIntentForPackage(task.getPackageName());
    if (launchIntent == null)
    {
      boolean installed = false;
      Iterator<ApplicationInfo> iterator = packageManager.getInstalledApplications(PackageManager.GET_META_DATA).iterator();
      while (iterator.hasNext())
      {
        if (iterator.next().packageName.equalsIgnoreCase(task.getPackageName()))
        {
          installed = true;
          break;
        }
      }
      if (!installed)
        return false;
    }
    else
    {
      service.startActivity(launchIntent);
    }
    String tip = task.getTip();
    if (tip == null || tip.trim().equals(""))
    {
      String taskType = task.getTaskType();
      if (taskType != null && taskType.equals("注册"))
        tip = "温馨提示：请试用" + task.getAppName() + "，然后注册以获得积分 ！";
      else
        tip = "温馨提示：请试用" + task.getAppName() + "，然后体验30秒以获得积分！ ";
    }
    service.showToast(tip);
    new Timer().schedule(new LaunchFollowTask(service, task), 400L);
    return true;
  }

  static void startOpenTimer(DianleOfferHelpService service, AppTask task)
  {
    task.openState = 2;
    new Timer().schedule(new OpenTimeTask(service, task), 2000L, 1000L);
  }

  static void schedulePointNotices(DianleOfferHelpService service)
  {
    if (pointTasks.size() != 0)
    {
      Timer timer = new Timer();
      timer.schedule(new PointNoticeTask(service, timer), 0L, 3500L);
    }
  }

  @Override
  public final IBinder onBind(Intent paramIntent)
  {
    return null;
  }

  private void showToast(String paramString)
  {
    Bundle localBundle = new Bundle();
    localBundle.putString("toast", paramString);
    Message localMessage = new Message();
    localMessage.setData(localBundle);
    this.toastHandler.sendMessageDelayed(localMessage, 0L);
  }

  private final void installApk(File paramFile, AppTask paramAppTask)
  {
    if (!PrefsHelper.isValidApk(this, paramFile.getPath()))
    {
      showToast(paramAppTask.getAppName() + "下载出现错误");
      return;
    }
    if (!paramAppTask.getQuietFlag().equals("1"))
      showToast(paramAppTask.getAppName() + "已下载成功，官方已验证，请放心安装试用");
    if (Settings.Secure.getInt(getContentResolver(), "install_non_market_apps", 0) == 0)
      new Timer().schedule(new InstallPromptTask(this), 3500L);
    Intent localIntent = new Intent();
    localIntent.setAction("android.intent.action.VIEW");
    localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    localIntent.setDataAndType(Uri.fromFile(paramFile), "application/vnd.android.package-archive");
    startActivity(localIntent);
  }

  @Override
  public final void onCreate()
  {
    super.onCreate();
    if (LifecycleLog.stage == 0)
    {
      LifecycleLog.trace = LifecycleLog.trace + "onCreate";
      LifecycleLog.stage = 1 + LifecycleLog.stage;
    }
    this.openAppTasks = PrefsHelper.loadTaskList(this, "openAppTaskList");
    this.downedApps = PrefsHelper.loadTaskList(this, "downedAppList");
    downloadExecutor = Executors.newFixedThreadPool(3);
    this.statusTimer = new Timer();
    this.statusTimer.schedule(new StatusPoller(this), 0L, 1000L);
    this.downloadReceiver = new DownloadActionReceiver(this);
    IntentFilter localIntentFilter = new IntentFilter();
    localIntentFilter.addAction(getPackageName() + ".android.intent.action." + "add_downloading_app");
    localIntentFilter.addAction(getPackageName() + ".android.intent.action." + "stop_downloading_app");
    localIntentFilter.addAction(getPackageName() + ".android.intent.action." + "add_open_app");
    localIntentFilter.addAction(getPackageName() + ".android.intent.action." + "downedapp.tip");
    registerReceiver(this.downloadReceiver, localIntentFilter, getPackageName() + ".permission.DIANLE_ACTION", null);
    packageFilter = new IntentFilter("com.downapp_receive");
    packageFilter.addDataScheme("package");
    packageFilter.addAction("android.intent.action.PACKAGE_ADDED");
    packageFilter.addAction("android.intent.action.PACKAGE_REMOVED");
    packageFilter.addAction("android.intent.action.PACKAGE_REPLACED");
    registerReceiver(this.packageReceiver, packageFilter);
  }

  final void saveTaskLists()
  {
    PrefsHelper.saveString(this, "openAppTaskList", PrefsHelper.serializeTaskList(this.openAppTasks));
    PrefsHelper.saveString(this, "downedAppList", PrefsHelper.serializeTaskList(this.downedApps));
  }

  final void addOpenTask(AppTask paramAppTask)
  {
    if (!containsApp(this.openAppTasks, paramAppTask))
    {
      this.openAppTasks.add(paramAppTask);
      saveTaskLists();
      StatsReporter.report(paramAppTask.getPackageName());
    }
  }

  private static boolean containsApp(LinkedList<AppTask> paramLinkedList, AppTask paramAppTask)
  {
    boolean bool = false;
    Iterator localIterator = paramLinkedList.iterator();
    while (localIterator.hasNext())
    {
      AppTask localAppTask = (AppTask)localIterator.next();
      if (!localAppTask.getPackageName().equals(paramAppTask.getPackageName()))
        continue;
      bool = true;
    }
    return bool;
  }

  @Override
  public final void onDestroy()
  {
    super.onDestroy();
    unregisterReceiver(this.downloadReceiver);
    unregisterReceiver(this.packageReceiver);
    this.statusTimer.cancel();
    if (this.startIntent != null)
      startService(this.startIntent);
  }

  final synchronized void startDownload(AppTask paramAppTask)
  {
    String str1 = StorageUtil.getRootPath();
    File localFile1 = new File(str1 + "/download");
    if ((!localFile1.exists()) && (!localFile1.mkdirs()))
      return;
    File localFile2 = new File(str1 + "/download", paramAppTask.getPackageName() + ".apk");
    if ((localFile2.exists()) && (PrefsHelper.isValidApk(this, localFile2.getPath())))
    {
      installApk(localFile2, paramAppTask);
      paramAppTask.setAttribute("ad_opentime", "1");
      this.downedApps.add(paramAppTask);
      saveTaskLists();
      return;
    }
    try
    {
      if (containsApp(downloadQueue, paramAppTask))
      {
        Toast.makeText(this, paramAppTask.getAppName() + " 已加入下载任务中或已下载完成！", 3000).show();
        return;
      }
      Toast.makeText(this, paramAppTask.getAppName() + "已加入下载队列...请稍候...", 3000).show();
      StatsReporter.report(paramAppTask.getPackageName());
      paramAppTask.downloader = new FileDownloader(this, paramAppTask.getDownloadUrl(), paramAppTask.getAppName());
      paramAppTask.downloader.setTag(paramAppTask.getDownloadTag());
      downloadQueue.add(paramAppTask);
      saveTaskLists();
      downloadExecutor.execute(new DownloadTask(this, paramAppTask));
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  @Override
  public final void onStart(Intent paramIntent, int paramInt)
  {
    super.onStart(paramIntent, paramInt);
    if (LifecycleLog.stage == 1)
    {
      LifecycleLog.trace = LifecycleLog.trace + "onStart";
      LifecycleLog.stage = 1 + LifecycleLog.stage;
    }
    this.startIntent = paramIntent;
  }
}
