/*
 * A headless JS service that runs the "WorkShiftNotifications" JavaScript task with the intent's
 * extras as data, a 5000 ms timeout, and the task allowed while the app is in the foreground. On
 * API 26 and up, onCreate creates the "update_shifts" channel with IMPORTANCE_NONE and puts the
 * service in the foreground with a blank notification. The LocalBinder returns the running
 * instance, so WorkShiftNotificationsReceiver can call startForeground on it directly.
 */
package com.pelvivio.calendar;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.facebook.react.HeadlessJsTaskService;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.jstasks.HeadlessJsTaskConfig;

public class WorkShiftNotificationsService extends HeadlessJsTaskService {
  /**
   * Both startForeground calls use this id, so the second one replaces the same notification
   * instead of adding another.
   */
  public final static int NOTIFICATION_ID = 1;

  private static final String CHANNEL_ID = "update_shifts";
  /**
   * These static initializers read MainApplication.context, so the class must load only after
   * MainApplication.onCreate has set it, or they throw NullPointerException.
   */
  private static final String CHANNEL_NAME = MainApplication.context.getResources().getString(R.string.channel_update_shifts_name);
  private static final String CHANNEL_DESCRIPTION = MainApplication.context.getResources().getString(R.string.channel_update_shifts_description);
  private final LocalBinder binder = new LocalBinder();

  public class LocalBinder extends Binder {
    public WorkShiftNotificationsService getService() {
      return WorkShiftNotificationsService.this;
    }
  }

  public static Notification getNotification(Context context) {
    // Empty title and text. The channel is created with IMPORTANCE_NONE, so the notification is
    // not shown to the user.
    return new NotificationCompat.Builder(context, CHANNEL_ID).setContentTitle("").setContentText("").build();
  }

  @Override
  public IBinder onBind(Intent intent) {
    return binder;
  }

  @Override
  public void onCreate() {
    super.onCreate();

    // Notification channels exist only on API 26+
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      // Below API 26 the method returns before startForeground, and the service runs as a plain
      // started service.
      return;
    }

    NotificationChannel serviceChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_NONE);
    serviceChannel.setDescription(CHANNEL_DESCRIPTION);

    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    notificationManager.createNotificationChannel(serviceChannel);

    this.startForeground(NOTIFICATION_ID, getNotification(this));
  }

  @Override
  protected HeadlessJsTaskConfig getTaskConfig(Intent intent) {
    Bundle extras = intent.getExtras();

    // The arguments are the task key, the data (null when there are no extras), a 5000 ms timeout,
    // and true to let the task run while the app is in the foreground.
    return new HeadlessJsTaskConfig(
      "WorkShiftNotifications",
      extras != null ? Arguments.fromBundle(extras) : null,
      5000,
      true
    );
  }
}
