package com.pelvivio.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  static MainActivity launch(Intent intent) {
    return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
  }

  static Intent launcher() {
    String name = RuntimeEnvironment.getApplication().getPackageName();
    return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(name);
  }

  static ReactRootView rootView(MainActivity activity) {
    return (ReactRootView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
  }

  @Test
  public void opensTheAppWithSplashThemeChannelsAndRootView() {
    NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    notifications.createNotificationChannel(new NotificationChannel("Widgets", "Widgets", NotificationManager.IMPORTANCE_LOW));
    MainActivity activity = launch(launcher());

    assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());
    assertEquals(Color.TRANSPARENT, activity.getWindow().getNavigationBarColor());
    assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION, activity.getWindow().getDecorView().getSystemUiVisibility());
    Dialog splash = ShadowDialog.getLatestDialog();
    assertTrue(splash.isShowing());
    assertFalse(shadowOf(splash).isCancelable());
    assertEquals(R.style.SplashScreenTheme, ((ContextThemeWrapper) splash.getContext()).getThemeResId());
    assertEquals(R.style.AppTheme, activity.getThemeResId());
    assertNull(notifications.getNotificationChannel("Widgets"));
    assertEquals(NotificationManager.IMPORTANCE_HIGH, notifications.getNotificationChannel("upcoming_shifts").getImportance());
    assertEquals(NotificationManager.IMPORTANCE_HIGH, notifications.getNotificationChannel("alarms").getImportance());
    assertEquals(NotificationManager.IMPORTANCE_LOW, notifications.getNotificationChannel("upcoming_alarms").getImportance());
    assertEquals("pelvivioLegoRemake", rootView(activity).getJSModuleName());
    assertNull(rootView(activity).getAppProperties());
  }

  @Test
  public void launchExtrasBecomeTheInitialProperties() {
    MainActivity activity = launch(launcher().putExtra("date", "2026-12-24").putExtra("eventId", 7));

    assertEquals("2026-12-24", rootView(activity).getAppProperties().getString("date"));
    assertEquals(7, rootView(activity).getAppProperties().getInt("eventId"));
    assertEquals(2, rootView(activity).getAppProperties().size());
  }
}
