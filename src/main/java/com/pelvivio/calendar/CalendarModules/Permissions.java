/*
 * Bridges a JS request for calendar read and write permission to Android's runtime prompt and
 * settles the JS promise with the outcome. requestPermissions parks the promise in a static map
 * under a fresh request code. The static onRequestPermissionsResult takes the promise back out by
 * that code, so the activity's result callback must forward to it or the promise never settles.
 * The map and counter are static, so every module instance shares them.
 */
package com.pelvivio.calendar.CalendarModules;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Permissions extends ReactContextBaseJavaModule {
  // Pending requests, by request code
  private static final Map<Integer, Promise> promises = new ConcurrentHashMap<>();
  /**
   * Starts at zero, so the first request code is 1; incrementAndGet keeps codes distinct even when
   * requests overlap.
   */
  private static final AtomicInteger lastRequestCode = new AtomicInteger();

  public Permissions(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "Permissions";
  }

  @ReactMethod
  public void requestPermissions(Promise promise) {
    Activity activity = getCurrentActivity();

    if (activity == null) {
      promise.reject("E_NO_ACTIVITY", "There is no current activity to ask for the permissions");
      return;
    }

    int requestCode = lastRequestCode.incrementAndGet();
    // Stored before asking, because the answer arrives later through onRequestPermissionsResult.
    promises.put(requestCode, promise);
    ActivityCompat.requestPermissions(activity, new String[] {
      Manifest.permission.READ_CALENDAR,
      Manifest.permission.WRITE_CALENDAR
    }, requestCode);
  }

  public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
    Promise promise = promises.remove(requestCode);

    // Codes that are unknown or already settled are ignored, and remove ensures a promise settles
    // once.
    if (promise == null) return;

    // An empty result means the request was cancelled
    if (grantResults.length == 0) {
      promise.reject("E_CANCELLED", "The permission request was cancelled");
      return;
    }

    for (int i = 0; i < grantResults.length; i++) {
      if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
        // The first refused entry decides. Example: with a rationale only for READ_CALENDAR,
        // {DENIED, GRANTED} gives denied and {GRANTED, DENIED} gives restricted.
        promise.resolve(ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]) ? "denied" : "restricted");
        return;
      }
    }

    promise.resolve("authorized");
  }
}
