/*
 * Handles ACTION_UPDATE broadcasts by starting WorkShiftNotificationsService, the headless JS
 * service behind the work-shift notifications. On API 26 and up it first binds to the service;
 * once connected, it starts it as a foreground service, calls startForeground on the instance and
 * unbinds. If binding throws, it starts the foreground service directly, and below API 26 it uses
 * startService. When the app is not in the foreground it also takes the headless task wake lock.
 */
package com.pelvivio.calendar;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.facebook.react.HeadlessJsTaskService;

import java.util.List;

public class WorkShiftNotificationsReceiver extends BroadcastReceiver {
  private String TAG = "WorkShiftNotificationsReceiver";

  private static Intent getServiceIntent(Context context) {
    Intent service  = new Intent(context.getApplicationContext(), WorkShiftNotificationsService.class);

    // An empty bundle still makes getExtras non-null, so getTaskConfig passes an empty map rather
    // than null to the JS task.
    Bundle bundle = new Bundle();

    service.putExtras(bundle);

    return service;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // A switch on a null String action throws NullPointerException; every action other than
    // ACTION_UPDATE is ignored.
    switch (intent.getAction()) {
      case MainApplication.ACTION_UPDATE: {
        Intent serviceIntent = getServiceIntent(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          // Bind first so the service can be put in the foreground as soon as it is started
          ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
              WorkShiftNotificationsService.LocalBinder binder = (WorkShiftNotificationsService.LocalBinder) service;
              WorkShiftNotificationsService serviceInstance = binder.getService();

              // startForegroundService is followed at once by startForeground on the bound
              // instance, which a service started this way must call soon after starting.
              context.startForegroundService(getServiceIntent(context));
              serviceInstance.startForeground(WorkShiftNotificationsService.NOTIFICATION_ID, WorkShiftNotificationsService.getNotification(context));

              // Unbinding here leaves the service running, since it has now been started and is no
              // longer only bound.
              context.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
              Log.w(TAG, "Service is disconnected..");
            }

            @Override
            public void onBindingDied(ComponentName name) {
              Log.w(TAG, "Binding has dead.");
            }

            @Override
            public void onNullBinding(ComponentName name) {
              Log.w(TAG, "Bind was null.");
            }
          };

          try {
            // BIND_AUTO_CREATE creates the service if it is not running; its onCreate also calls
            // startForeground.
            context.getApplicationContext().bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
          } catch (RuntimeException e) {
            context.getApplicationContext().startForegroundService(serviceIntent);
          }
          
        } else {
          context.getApplicationContext().startService(serviceIntent);
        }

        // The wake lock is taken only when no foreground process of this app is found.
        if (!this.isAppOnForeground(context)) {
          /*
           * Acquire a wake lock so the CPU stays awake while the
           * headless task runs.
           * */
          HeadlessJsTaskService.acquireWakeLockNow(context.getApplicationContext());
        }

        break;
      }
    }
  }

  /**
   * True only if a running process named after the package has IMPORTANCE_FOREGROUND; a null
   * process list counts as background.
   */
  private boolean isAppOnForeground(Context context) {
    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();

    if (runningProcesses == null) {
      return false;
    }

    String packageName = context.getPackageName();

    for (ActivityManager.RunningAppProcessInfo appInfo : runningProcesses) {
      if (appInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        && appInfo.processName.equals(packageName)) {
        return true;
      }
    }

    return false;
  }
}
