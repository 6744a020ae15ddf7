// Stand-in for React Native's HeadlessJsTaskService: keeps the JS task it is started with, and takes the wake lock.
package com.facebook.react;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.facebook.react.jstasks.HeadlessJsTaskConfig;

public abstract class HeadlessJsTaskService extends Service {
  private static PowerManager.WakeLock wakeLock;
  private HeadlessJsTaskConfig startedTask;

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // Only stores the config, while React Native's service also starts the JS task.
    startedTask = getTaskConfig(intent);
    return startedTask != null ? START_REDELIVER_INTENT : START_NOT_STICKY;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (wakeLock != null) wakeLock.release();
  }

  protected abstract HeadlessJsTaskConfig getTaskConfig(Intent intent);

  public HeadlessJsTaskConfig getStartedTask() {
    return startedTask;
  }

  public static void acquireWakeLockNow(Context context) {
    if (wakeLock == null || !wakeLock.isHeld()) {
      PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
      wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, HeadlessJsTaskService.class.getName());
      wakeLock.setReferenceCounted(false);
      wakeLock.acquire();
    }
  }
}
