// Stand-in for React Native's ReactApplicationContext: the packages' native modules and the current activity.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.ReactPackage;

import java.util.ArrayList;
import java.util.List;

public class ReactApplicationContext extends ContextWrapper {
  private final List<NativeModule> nativeModules = new ArrayList<>();
  private Activity currentActivity;

  /**
   * Builds every package's modules here; React Native's context takes only a Context.
   */
  public ReactApplicationContext(Context base, List<ReactPackage> packages) {
    super(base);
    for (ReactPackage reactPackage : packages) {
      nativeModules.addAll(reactPackage.createNativeModules(this));
    }
  }

  public <T extends NativeModule> T getNativeModule(Class<T> moduleClass) {
    for (NativeModule module : nativeModules) {
      if (moduleClass.isInstance(module)) return moduleClass.cast(module);
    }
    return null;
  }

  public Activity getCurrentActivity() {
    return currentActivity;
  }

  public void onHostResume(Activity activity) {
    currentActivity = activity;
  }

  public void onHostDestroy(Activity activity) {
    if (currentActivity == activity) currentActivity = null;
  }
}
