/*
 * Robolectric tests of the background path: the day-change alarm scheduled when the app starts,
 * the broadcasts that should reach WorkShiftNotificationsReceiver, that receiver binding and
 * starting WorkShiftNotificationsService, and the headless JS task the service builds. Tests that
 * drive the receiver first bind a real service instance, so bindService gets its binder back.
 * assertUpdateReceived then idles the main looper before it checks the recorded service intents,
 * and it clears them so that one test can check several updates in turn.
 */
package com.pelvivio.calendar;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactPackage;
import com.facebook.react.jstasks.HeadlessJsTaskConfig;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
  /**
   * The application Robolectric created for this test; its start-up has already run before each
   * test method.
   */
  private final Application app = RuntimeEnvironment.getApplication();

  private ScheduledAlarm dayChangeAlarm() {
    // Returns the alarm due soonest, which these tests treat as the day-change alarm.
    return shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
  }

  // Binding hands over the real service's binder, as Android would
  private WorkShiftNotificationsService bindRealService() {
    WorkShiftNotificationsService service = Robolectric.setupService(WorkShiftNotificationsService.class);
    // Maps the service's component to the binder from onBind, so a bindService for that component
    // receives it.
    shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WorkShiftNotificationsService.class), service.onBind(null));
    return service;
  }

  // The receiver got ACTION_UPDATE: it bound the service, then started it
  private void assertUpdateReceived() {
    shadowOf(getMainLooper()).idle();
    List<Intent> started = shadowOf(app).getAllStartedServices();
    // Two recorded intents, the bind and then the start; the check reads the second, the start.
    assertEquals(2, started.size());
    assertEquals(WorkShiftNotificationsService.class.getName(), started.get(1).getComponent().getClassName());
    // Cleared so a later call in the same test counts only the intents from its own update.
    shadowOf(app).clearStartedServices();
  }

  @Test
  public void appStartSchedulesTheDayChangeAndRegistersThePackage() {
    assertSame(app, MainApplication.context);
    ScheduledAlarm alarm = dayChangeAlarm();
    assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
    // The expected trigger is the next local midnight in epoch milliseconds; for example, a run at
    // 15:00 expects the coming 00:00, repeating every INTERVAL_DAY.
    assertEquals(LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(), alarm.getTriggerAtMs());
    assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
    // The pending intent's saved intent shows where the alarm goes: UpdateService with
    // ACTION_DAY_CHANGED.
    Intent intent = shadowOf(alarm.operation).getSavedIntent();
    assertEquals(UpdateService.class.getName(), intent.getComponent().getClassName());
    assertEquals(MainApplication.ACTION_DAY_CHANGED, intent.getAction());
    List<ReactPackage> packages = ((ReactApplication) app).getReactNativeHost().getReactInstanceManager().getPackages();
    assertEquals(1, packages.size());
    assertTrue(packages.get(0) instanceof PelvivioLegoPackage);
  }

  @Test
  public void dismissedAlarmRefreshesTheNotifications() {
    bindRealService();
    // The synchronous send delivers the dismissal before the looper is idled and checked.
    LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent(MainApplication.ACTION_DISMISS));
    assertUpdateReceived();
  }

  @Test
  public void dayChangeRefreshesTheNotifications() throws Exception {
    bindRealService();
    // Fires the scheduled pending intent directly instead of waiting for midnight.
    dayChangeAlarm().operation.send();
    assertUpdateReceived();
  }

  @Test
  public void updateStartsTheServiceInForegroundAndHoldsAWakeLockInBackground() {
    WorkShiftNotificationsService service = bindRealService();
    Intent update = new Intent(app, WorkShiftNotificationsReceiver.class).setAction(MainApplication.ACTION_UPDATE);
    app.sendBroadcast(update);
    assertUpdateReceived();
    // First pass, with the default process list: the service went to the foreground with
    // NOTIFICATION_ID, the receiver unbound its connection, and no wake lock was taken.
    assertEquals(WorkShiftNotificationsService.NOTIFICATION_ID, shadowOf(service).getLastForegroundNotificationId());
    assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    assertNull(ShadowPowerManager.getLatestWakeLock());

    // An empty process list means the app no longer counts as in the foreground, so the second
    // update must take a wake lock and hold it.
    shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(new ArrayList<>());
    app.sendBroadcast(update);
    assertUpdateReceived();
    assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
  }

  @Test
  public void serviceRunsTheHeadlessTaskWithTheExtras() {
    Intent intent = new Intent(app, WorkShiftNotificationsService.class).putExtra("day", "2026-12-24");
    // create then startCommand(0, 1) runs onStartCommand with the intent, which makes the service
    // build and keep its task config.
    WorkShiftNotificationsService service = Robolectric.buildService(WorkShiftNotificationsService.class, intent).create().startCommand(0, 1).get();
    NotificationChannel channel = app.getSystemService(NotificationManager.class).getNotificationChannel("update_shifts");
    // The update channel must be silent (IMPORTANCE_NONE) and named from resources.
    assertEquals(NotificationManager.IMPORTANCE_NONE, channel.getImportance());
    assertEquals(app.getString(R.string.channel_update_shifts_name), channel.getName());
    assertEquals(WorkShiftNotificationsService.NOTIFICATION_ID, shadowOf(service).getLastForegroundNotificationId());
    HeadlessJsTaskConfig task = service.getStartedTask();
    assertEquals("WorkShiftNotifications", task.getTaskKey());
    assertEquals("2026-12-24", task.getData().get("day"));
    // Only the day extra reaches the task data, which the task gets with a 5000 ms timeout and
    // permission to run in the foreground.
    assertEquals(1, task.getData().size());
    assertEquals(5000, task.getTimeout());
    assertTrue(task.isAllowedInForeground());
  }
}
