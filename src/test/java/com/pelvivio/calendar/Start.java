/*
 * A single test used as a launcher: it copies JVM system properties into MainActivity's extras,
 * launches through the helpers in MainActivityTest, and prints what came up instead of asserting.
 * It still fails if the launch throws, or if there is no splash dialog or scheduled alarm to read,
 * because those lookups are dereferenced directly.
 */
package com.pelvivio.calendar;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;

import com.facebook.react.ReactRootView;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

// Starts the app: launches MainActivity from the launcher intent, -Ddate, -DeventId, -DeventBegin as extras, and prints what it set up
@RunWith(RobolectricTestRunner.class)
public class Start {
  @Test
  public void start() {
    Application app = RuntimeEnvironment.getApplication();
    Intent intent = MainActivityTest.launcher();
    if (System.getProperty("date") != null) intent.putExtra(MainActivity.DATE_EXTRA, System.getProperty("date"));
    // The value is parsed as an int, so a non-numeric eventId throws NumberFormatException before
    // anything launches.
    if (System.getProperty("eventId") != null) intent.putExtra(MainActivity.EVENT_ID_EXTRA, Integer.parseInt(System.getProperty("eventId")));
    if (System.getProperty("eventBegin") != null) intent.putExtra(MainActivity.EVENT_BEGIN_EXTRA, System.getProperty("eventBegin"));

    MainActivity activity = MainActivityTest.launch(intent);
    ReactRootView root = MainActivityTest.rootView(activity);
    System.out.println("component: " + root.getJSModuleName() + ", properties: " + root.getAppProperties());
    // Prints the resource entry name, such as AppTheme or DarkTheme, not the numeric id.
    System.out.println("theme: " + app.getResources().getResourceEntryName(activity.getThemeResId()));
    System.out.println("splash shown: " + ShadowDialog.getLatestDialog().isShowing());
    for (NotificationChannel channel : app.getSystemService(NotificationManager.class).getNotificationChannels()) {
      System.out.println("channel: " + channel.getId() + " (" + channel.getName() + ")");
    }
    long dayChange = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().getTriggerAtMs();
    // Date.toString shows the trigger in the JVM's default time zone.
    System.out.println("next day-change alarm: " + new Date(dayChange));
  }
}
