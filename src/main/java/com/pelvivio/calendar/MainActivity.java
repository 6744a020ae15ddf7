/*
 * Hosts the React Native UI in one activity: it names the JavaScript component to mount, wraps the
 * root view for gesture handling, and copies up to three launch extras (date, event id, event
 * begin) from the starting intent into that component's initial properties. Before the React host
 * starts, onCreate makes the status and navigation bars transparent, shows a splash screen,
 * applies the theme from ThemeModule, deletes two notification channels and creates three others.
 * Permission results go to the Permissions helper, and all channel work runs only on API 26 and
 * up.
 */
package com.pelvivio.calendar;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;
import com.pelvivio.calendar.CalendarModules.Permissions;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

import org.devio.rn.splashscreen.SplashScreen;

public class MainActivity extends ReactActivity {
  /**
   * Keys read from the launching intent and passed under the same names to the JavaScript root
   * component; senders must use these keys with these types: a string date, an int event id and a
   * string event begin.
   */
  public static final String DATE_EXTRA = "date";
  public static final String EVENT_ID_EXTRA = "eventId";
  public static final String EVENT_BEGIN_EXTRA = "eventBegin";

  @Override
  protected String getMainComponentName() {
    // Must match the component name registered on the JavaScript side, or the root view has
    // nothing to mount.
    return "pelvivioLegoRemake";
  }

  @Override
  protected ReactActivityDelegate createReactActivityDelegate() {
    return new ReactActivityDelegate(this, getMainComponentName()) {
      @Override
      protected ReactRootView createRootView() {
        // This root view lets the gesture handler library receive touch events from the whole
        // React tree.
        return new RNGestureHandlerEnabledRootView(MainActivity.this);
      }

      @Override
      protected Bundle getLaunchOptions() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // With no extras the method returns null, so the component gets no initial properties.
        // With extras but none of the three keys, it gets an empty Bundle.
        Bundle initialProperties = null;
        if (extras != null) {
          initialProperties = new Bundle();
          if (extras.containsKey(DATE_EXTRA))
            initialProperties.putString(DATE_EXTRA, extras.getString(DATE_EXTRA));
          if (extras.containsKey(EVENT_ID_EXTRA))
            initialProperties.putInt(EVENT_ID_EXTRA, extras.getInt(EVENT_ID_EXTRA));
          if (extras.containsKey(EVENT_BEGIN_EXTRA))
            initialProperties.putString(EVENT_BEGIN_EXTRA, extras.getString(EVENT_BEGIN_EXTRA));
        }
        return initialProperties;
      }
    };
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Runs before super.onCreate, so the first frame is already drawn edge to edge.
    setWindowFlags();
    // Show the splash screen before switching to the user's theme
    SplashScreen.show(this, R.style.SplashScreenTheme);
    // Applied before super.onCreate, because a theme set after views are inflated does not restyle
    // them.
    setTheme(ThemeModule.getTheme());

    // Runs on every launch and removes channels with these ids, so they no longer appear in the
    // app's notification settings.
    this.deleteChannels(new String[] {
      "Widgets",
      "WorkShifts"
    });
    // For an id that already exists, createNotificationChannel updates only the name and
    // description. Importance, sound and vibration set in these methods do not change an existing
    // channel.
    this.createUpcomingShiftsChannel();
    this.createAlarmChannel();
    this.createUpcomingAlarmChannel();

    // Called last, so the React delegate starts only after the theme and channels are in place.
    super.onCreate(savedInstanceState);
  }


  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // No super call is made, so permission results are handled only by Permissions.
    Permissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
  }

  private void deleteChannels(String[] channelsId) {
    // Notification channels exist only on API 26+
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      return;
    }
    // Get a reference to the NotificationManager:
    NotificationManager notificationManager = getApplicationContext().getSystemService(NotificationManager.class);

    // Deletes each id in array order; an empty array does nothing.
    for (int i = 0; i < channelsId.length; i++) {
      notificationManager.deleteNotificationChannel(channelsId[i]);
    }
  }

  private void setWindowFlags() {
    getWindow().setStatusBarColor(Color.TRANSPARENT);
    getWindow().setNavigationBarColor(Color.TRANSPARENT);
    // LAYOUT_STABLE with LAYOUT_HIDE_NAVIGATION lets content draw behind the system bars while
    // keeping insets steady as they show or hide. The transparent colors above let that content
    // show through.
    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
  }

  /**
   * Sets the bits when on is true and clears them otherwise; e.g. flags 0b0101 with bits 0b0100
   * and on false gives 0b0001. The change takes effect only once written back through
   * setAttributes.
   */
  public void setWindowFlag(Activity activity, final int bits, boolean on) {
    Window win = activity.getWindow();
    WindowManager.LayoutParams winParams = win.getAttributes();
    if (on) {
      winParams.flags |= bits;
    } else {
      winParams.flags &= ~bits;
    }
    win.setAttributes(winParams);
  }


  private void createUpcomingShiftsChannel() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      return;
    }

    final String CHANNEL_NAME = getString(R.string.channel_upcoming_shifts_name);
    final String CHANNEL_DESCRIPTION = getString(R.string.channel_upcoming_shifts_description);

    // Notifications are posted to this channel by this id. A different id makes a new channel and
    // leaves the old one in settings unless it is deleted as above.
    final String CHANNEL_ID = "upcoming_shifts";

    // Create the NotificationChannel, but only on API 26+ because
    // the NotificationChannel class is new and not in the support library
    int importance = NotificationManager.IMPORTANCE_HIGH;
    // High importance lets these notifications make a sound and show as heads-up.
    NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
    channel.setDescription(CHANNEL_DESCRIPTION);

    channel.enableVibration(true);
    channel.enableLights(true);
    channel.setLightColor(Color.WHITE);

    // Get a reference to the NotificationManager:
    NotificationManager notificationManager = getApplicationContext().getSystemService(NotificationManager.class);
    notificationManager.createNotificationChannel(channel);
  }

  private void createAlarmChannel() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      return;
    }

    final String CHANNEL_NAME = getString(R.string.channel_alarm_name);
    final String CHANNEL_DESCRIPTION = getString(R.string.channel_alarm_description);

    final String CHANNEL_ID = "alarms";

    // Create the NotificationChannel, but only on API 26+ because
    // the NotificationChannel class is new and not in the support library
    int importance = NotificationManager.IMPORTANCE_HIGH;
    NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
    channel.setDescription(CHANNEL_DESCRIPTION);
    // A null sound makes this channel silent; with vibration off below, its notifications only
    // flash the light.
    channel.setSound(null, null);

    channel.enableVibration(false);
    channel.enableLights(true);
    channel.setLightColor(Color.WHITE);

    // Get a reference to the NotificationManager:
    NotificationManager notificationManager = getApplicationContext().getSystemService(NotificationManager.class);
    notificationManager.createNotificationChannel(channel);
  }

  private void createUpcomingAlarmChannel() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      return;
    }

    final String CHANNEL_NAME = getString(R.string.channel_upcoming_alarms_name);
    final String CHANNEL_DESCRIPTION = getString(R.string.channel_upcoming_alarms_description);

    final String CHANNEL_ID = "upcoming_alarms";

    // Create the NotificationChannel, but only on API 26+ because
    // the NotificationChannel class is new and not in the support library
    int importance = NotificationManager.IMPORTANCE_LOW;
    // Low importance shows these notifications without sound or interruption.
    NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
    channel.setDescription(CHANNEL_DESCRIPTION);

    // Get a reference to the NotificationManager:
    NotificationManager notificationManager = getApplicationContext().getSystemService(NotificationManager.class);
    notificationManager.createNotificationChannel(channel);
  }
}
