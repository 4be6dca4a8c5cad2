package cn.obnorel.base.ui.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Starts background tasks by a string type and reports install, download and uninstall events with
 * the task token.
 */
public final class TaskMessenger {
    Context context, activity;
    
    public TaskMessenger(Context context) {
        this.context = this.activity = context;
    }
    
    /**
     * DeviceInfo is set up on first use because the tasks read DeviceInfo.instance. Unknown types
     * and all exceptions are ignored.
     */
    final public void send(Bundle params) {
        try {
            if (DeviceInfo.instance == null) {
                DeviceInfo.init(context);
            }
            
            String taskType = params.getString("type");
            if ("pkgdown".equals(taskType)) {
                final String pkg = params.getString("pkg");
                new StartTask(TaskMessenger.this, pkg).execute();
            } else if("pkgAdd".equals(taskType)) {
                final String pkg = params.getString("pkg");
                new AppLaunchTask(TaskMessenger.this, pkg).execute();
            } else if("pkgRemove".equals(taskType)) {
                final String pkg = params.getString("pkg");
                new StopTask(TaskMessenger.this, pkg).execute();
            } else if ("taskFinish".equals(taskType)) {
                final String pkg = params.getString("pkg");
                final int tasktype = params.getInt("tasktype");
                new PointsTask(TaskMessenger.this, pkg, tasktype).execute();
            } else if ("getLocation".equals(taskType)) {
                final String lat = params.getString("lat");
                final String lng = params.getString("lng");
                new LocationTask(TaskMessenger.this).execute(new String[]{lat, lng});
            } else if ("checkTopAppTask".equals(taskType)) {
                final String pkg = params.getString("pkg");
                new TaskFinishChecker(TaskMessenger.this, pkg).execute();
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * The app is launched if installed, then the install is reported when online.
     */
    public final void runTask(AdTask task) {
        String pkg = task.getPkg();
        String token = task.getToken();
        
        try {
            AppUtils.startAppIfInstalled(context, pkg);
        } catch (Exception ex) {}
        
        if (DeviceInfo.isNetworkAvailable(context)) {
            StringBuilder sb = new StringBuilder();
            sb.append(DeviceInfo.instance.toString())
                .append("ps=").append(token).append("&adv=")
                .append(AppUtils.getPackageVersion(context, pkg));
            
            if (WallConfig.active) {
                sb.append("&test=1&");
            }
            
            try {
                // markInstalled runs only when the report did not throw.
                AppUtils.postRequest(context,
                        WallConfig.installUrl, sb.toString());
                // 修改数据库状态
                AppDao.markInstalled(pkg);
            } catch(Exception e) {
            }
            
        }
        
        // A sign above 0 finishes at once with sign as tasktype. Task type 2 needs GET_TASKS. A
        // task time schedules an alarm. Anything else finishes at once with tasktype 1.
        if (task.getSign() > 0) {
            Bundle params = new Bundle();
            params.putString("type", "taskFinish");
            params.putString("pkg", pkg);
            params.putInt("tasktype", task.getSign());
            send(params);
        } else if (task.getTaskType() == 2) {
            int permission = AppUtils.checkPermission(context, 
                    "android.permission.GET_TASKS");
            if (permission == PackageManager.PERMISSION_GRANTED) {
                // With GET_TASKS, an alarm is used only when there is no task UI, and a top-app
                // check only when there is one.
                if (task.getTaskTime() > 0 
                && AppUtils.isEmpty(task.getTaskUi())) {
                    AppUtils.scheduleAlarm(task, context);
                }
                
                if (!AppUtils.isEmpty(task.getTaskUi())) {
                    TaskMessenger starter = new TaskMessenger(context);
                    Bundle params = new Bundle();
                    params.putString("type", "checkTopAppTask");
                    params.putString("pkg", pkg);
                    starter.send(params);
                }
            } else {
                Log.d("ddd", "no permission get_tasks");
            }
        } else if (task.getTaskTime() > 0) {
            AppUtils.scheduleAlarm(task, context);
        } else {
            TaskMessenger taskStarter = new TaskMessenger(context);
            Bundle params = new Bundle();
            params.putString("type", "taskFinish");
            params.putString("pkg", pkg);
            params.putInt("tasktype", 1);
            taskStarter.send(params);
        }
    }
    
    public final void startTask(String pkg) {
        AdTask adobj = AppDao.findAdByHash(pkg);
        if (adobj == null) {
            return;
        }
        String token = adobj.getToken();
        
        // Nothing is reported without a token or a network.
        if (!AppUtils.isEmpty(token) 
                && DeviceInfo.isNetworkAvailable(context)) {
            StringBuilder sb = new StringBuilder();
            sb.append(DeviceInfo.instance.toString()).append("ps=").append(token);
            
            try {
                AppUtils.postRequest(context, 
                        WallConfig.downUrl, sb.toString());
                AppDao.updateDownloadTime(pkg, System.currentTimeMillis());
            } catch(Exception e) {
                // A failed report stores 500 instead of the current time.
                AppDao.updateDownloadTime(pkg, 500);
            }
        }
    }
    
    /**
     * The uninstall is reported once, only with a token and a network, and is not retried.
     */
    public final void stopTask(String pkg) {
        AdTask adobj = AppDao.findAdByHash(pkg);
        if (adobj == null) {
            return;
        }
        String token = adobj.getToken();
        if (!AppUtils.isEmpty(token)) {
            if (DeviceInfo.isNetworkAvailable(context)) {
                StringBuilder sb = new StringBuilder();
                sb.append(DeviceInfo.instance.toString()).append("ps=").append(token);
                
                try {
                    AppUtils.postRequest(context, WallConfig.uninstallUrl, sb.toString());
                } catch(Exception e) {
                }
            }
        }
    }
}
