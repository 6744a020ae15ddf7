// Stand-in for React Native's ReactInstanceManager: the packages and the context of their native modules.
package com.facebook.react;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

public class ReactInstanceManager {
  private final List<ReactPackage> packages;
  private final ReactApplicationContext reactContext;

  ReactInstanceManager(Context context, List<ReactPackage> packages) {
    this.packages = packages;
    reactContext = new ReactApplicationContext(context, packages);
  }

  public List<ReactPackage> getPackages() {
    return packages;
  }

  /**
   * Never null here, unlike React Native.
   */
  public ReactApplicationContext getCurrentReactContext() {
    return reactContext;
  }
}
