/*
 * Robolectric tests of MainActivity's launch and of the calendar Permissions module. The helpers
 * launch, launcher, rootView and store are package-private and static, and Start and UtilsTest
 * reuse them. store writes directly into the AsyncStorage table that Utils reads, so a test must
 * store its settings before launching an activity whose theme depends on them. Each launch builds
 * a new activity, and its onResume makes it the current activity of the shared React context,
 * which is what lets the permission test run several requests in order.
 */
package com.pelvivio.calendar;

import static android.Manifest.permission.READ_CALENDAR;
import static android.Manifest.permission.WRITE_CALENDAR;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
import static android.view.WindowManager.LayoutParams.FLAG_SECURE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Promise;
import com.facebook.react.modules.storage.ReactDatabaseSupplier;
import com.pelvivio.calendar.CalendarModules.Permissions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  static MainActivity launch(Intent intent) {
    // setup() runs the life cycle through resume, so ReactActivity's onResume has already made
    // this activity the React context's current activity.
    return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
  }

  static Intent launcher() {
    String name = RuntimeEnvironment.getApplication().getPackageName();
    // The app's MAIN/LAUNCHER intent, so each launch starts MainActivity the way the home screen
    // would.
    return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(name);
  }

  static ReactRootView rootView(MainActivity activity) {
    // The root view is the first child of the content frame, placed there by the delegate's
    // setContentView.
    return (ReactRootView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
  }

  @Test
  public void opensTheAppWithSplashThemeChannelsAndRootView() {
    NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    // A leftover channel created before launch; the assertion below expects the launch to remove
    // it.
    notifications.createNotificationChannel(new NotificationChannel("Widgets", "Widgets", NotificationManager.IMPORTANCE_LOW));
    MainActivity activity = launch(launcher());

    assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());
    assertEquals(Color.TRANSPARENT, activity.getWindow().getNavigationBarColor());
    assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION, activity.getWindow().getDecorView().getSystemUiVisibility());
    Dialog splash = ShadowDialog.getLatestDialog();
    assertTrue(splash.isShowing());
    // The splash dialog uses SplashScreenTheme, while the activity keeps AppTheme because no
    // settings are stored.
    assertEquals(R.style.SplashScreenTheme, ((ContextThemeWrapper) splash.getContext()).getThemeResId());
    assertEquals(R.style.AppTheme, activity.getThemeResId());
    assertNull(notifications.getNotificationChannel("Widgets"));
    for (String channel : new String[] {"upcoming_shifts", "alarms", "upcoming_alarms"}) {
      assertNotNull(notifications.getNotificationChannel(channel));
    }
    assertEquals("pelvivioLegoRemake", rootView(activity).getJSModuleName());
    // With no extras, the launch options stay null.
    assertNull(rootView(activity).getAppProperties());
  }

  @Test
  public void launchExtrasBecomeTheInitialProperties() {
    MainActivity activity = launch(launcher().putExtra("date", "2026-12-24").putExtra("eventId", 7));

    assertEquals("2026-12-24", rootView(activity).getAppProperties().getString("date"));
    assertEquals(7, rootView(activity).getAppProperties().getInt("eventId"));
    // Exactly the two extras; nothing from the launcher intent itself shows up among the
    // properties.
    assertEquals(2, rootView(activity).getAppProperties().size());
  }

  static void store(String key, String value) {
    // INSERT OR REPLACE overwrites an existing key, so later stores in the same test replace the
    // earlier value.
    ReactDatabaseSupplier.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
      .execSQL("INSERT OR REPLACE INTO catalystLocalStorage VALUES (?, ?)", new Object[] {key, value});
  }

  @Test
  public void themeComesFromTheStoredSettings() {
    store("settings", "{\"theme\":\"dark\"}");
    assertEquals(R.style.DarkTheme, launch(launcher()).getThemeResId());
    store("settings", "{\"theme\":\"light\"}");
    assertEquals(R.style.AppTheme, launch(launcher()).getThemeResId());
    // Unparseable JSON falls back to AppTheme and does not make the launch fail.
    store("settings", "{theme");
    assertEquals(R.style.AppTheme, launch(launcher()).getThemeResId());
  }

  @Test
  public void calendarPermissionsSettleTheJsPromise() {
    List<String> answers = new ArrayList<>();
    Promise promise = new Promise() {
      public void resolve(Object value) {
        answers.add((String) value);
      }

      public void reject(String code, String message) {
        answers.add(code);
      }
    };
    Permissions module = ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost()
      .getReactInstanceManager().getCurrentReactContext().getNativeModule(Permissions.class);
    // No activity has launched yet in this test, so the first answer is E_NO_ACTIVITY.
    module.requestPermissions(promise);
    // A rationale for READ_CALENDAR only: a refused read gives denied, and a refused write gives
    // restricted.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(READ_CALENDAR, true);
    // Four outcomes in order: all granted, read refused, write refused, and an empty array for a
    // cancelled request.
    int[][] results = {{PERMISSION_GRANTED, PERMISSION_GRANTED}, {PERMISSION_DENIED, PERMISSION_GRANTED}, {PERMISSION_GRANTED, PERMISSION_DENIED}, {}};
    for (int[] result : results) {
      // Android lets an activity ask once at a time
      MainActivity activity = launch(launcher());
      module.requestPermissions(promise);
      PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
      assertArrayEquals(new String[] {READ_CALENDAR, WRITE_CALENDAR}, request.requestedPermissions);
      // Fed back with the request's own code, so the module finds the promise it parked under that
      // code.
      activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, result);
    }

    assertEquals(Arrays.asList("E_NO_ACTIVITY", "authorized", "denied", "restricted", "E_CANCELLED"), answers);
  }

  @Test
  public void setWindowFlagSetsAndClearsTheBits() {
    MainActivity activity = launch(launcher());
    activity.setWindowFlag(activity, FLAG_KEEP_SCREEN_ON | FLAG_SECURE, true);
    activity.setWindowFlag(activity, FLAG_SECURE, false);
    // FLAG_KEEP_SCREEN_ON (0x80) and FLAG_SECURE (0x2000) are both set, then 0x2000 is cleared, so
    // masking both bits leaves 0x80.
    assertEquals(FLAG_KEEP_SCREEN_ON, activity.getWindow().getAttributes().flags & (FLAG_KEEP_SCREEN_ON | FLAG_SECURE));
  }
}
