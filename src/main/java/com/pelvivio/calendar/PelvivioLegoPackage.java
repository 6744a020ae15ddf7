/*
 * Supplies the app's own native modules to React Native: one Permissions module, built on the
 * context it is handed.
 */
package com.pelvivio.calendar;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.pelvivio.calendar.CalendarModules.Permissions;

import java.util.ArrayList;
import java.util.List;

public class PelvivioLegoPackage implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    List<NativeModule> modules = new ArrayList<>();
    modules.add(new Permissions(reactContext));
    return modules;
  }
}
