// Stand-in for React Native's ReactActivityDelegate: shows the main component's root view in its activity.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.bridge.ReactApplicationContext;

public class ReactActivityDelegate {
  private final Activity activity;
  private final String mainComponentName;

  public ReactActivityDelegate(Activity activity, String mainComponentName) {
    this.activity = activity;
    this.mainComponentName = mainComponentName;
  }

  protected ReactRootView createRootView() {
    return new ReactRootView(activity);
  }

  protected Bundle getLaunchOptions() {
    return null;
  }

  void onCreate() {
    ReactRootView rootView = createRootView();
    // Passes no ReactInstanceManager, unlike React Native's delegate, which hands over the host's
    // manager.
    rootView.startReactApplication(mainComponentName, getLaunchOptions());
    activity.setContentView(rootView);
  }

  ReactApplicationContext getReactContext() {
    return ((ReactApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
  }
}
