/*
 * Starts the application: it configures the React Native host with the JS entry module
 * "app/index", developer support off, and the autolinked packages plus PelvivioLegoPackage. On
 * start it stores the application context in a static field, listens for the local dismiss
 * broadcast and schedules a daily alarm at midnight. Each ACTION_DISMISS local broadcast becomes
 * an ACTION_UPDATE broadcast to WorkShiftNotificationsReceiver. The alarm sends ACTION_DAY_CHANGED
 * to UpdateService.
 */
package com.pelvivio.calendar;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.soloader.SoLoader;

import java.util.Calendar;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {
  public static final String ACTION_UPDATE = "com.pelvivio.calendar.action.ACTION_UPDATE";
  public static final String ACTION_DAY_CHANGED = "com.pelvivio.calendar.action.ACTION_DAY_CHANGED";
  public static final String ACTION_DISMISS = "com.emekalites.react.alarm.actions.ACTION_DISMISS";
  /**
   * Set at the start of onCreate. Code that reads it, such as the static fields of
   * WorkShiftNotificationsService, depends on onCreate having run first.
   */
  public static Context context;


  private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
    @Override
    public boolean getUseDeveloperSupport() {
      return false;
    }

    @Override
    protected List<ReactPackage> getPackages() {
      List<ReactPackage> packages = new PackageList(this).getPackages();
      // Packages that cannot be autolinked yet can be added manually here, for example:
      packages.add(new PelvivioLegoPackage());
      return packages;
    }

    @Override
    protected String getJSMainModuleName() {
      return "app/index";
    }
  };

  // When an alarm is dismissed, ask the work shift receiver to refresh the notifications
  private BroadcastReceiver onActionDismiss = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // The intent names its component, so only WorkShiftNotificationsReceiver gets it, and that
      // receiver acts only on ACTION_UPDATE.
      context.sendBroadcast(new Intent(context, WorkShiftNotificationsReceiver.class).setAction(MainApplication.ACTION_UPDATE));
    }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }


  @Override
  public void onCreate() {
    super.onCreate();
    context = getApplicationContext();

    // Registered only with LocalBroadcastManager, so only ACTION_DISMISS broadcasts sent through
    // it in this process reach the receiver.
    LocalBroadcastManager.getInstance(this).registerReceiver(onActionDismiss, new IntentFilter(ACTION_DISMISS));

    // Runs on every process start. FLAG_CANCEL_CURRENT below cancels the earlier pending intent,
    // and the new alarm takes its place.
    setAutoupdate(this);

    SoLoader.init(this, /* native exopackage */ false);
  }

  static void setAutoupdate(Context context) {
    Intent intentUpdate = new Intent(context, UpdateService.class).setAction(MainApplication.ACTION_DAY_CHANGED);
    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intentUpdate, PendingIntent.FLAG_CANCEL_CURRENT);
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

    // First run at the next midnight, then once a day
    Calendar calendar = Calendar.getInstance();
    // Example: a call at 15:40 on 3 May gives 00:00:00.000 on 4 May. The day is added first, so
    // even a call just after midnight waits for the next midnight.
    calendar.add(Calendar.DAY_OF_YEAR, 1);
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);

    // RTC_WAKEUP uses wall-clock time and wakes the device; after the first trigger the alarm
    // repeats every INTERVAL_DAY (24 hours).
    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
  }

  private static void initializeFlipper(Context context) {
  }
}
