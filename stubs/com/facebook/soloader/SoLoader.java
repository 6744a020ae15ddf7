// Stand-in for Facebook's SoLoader: on the JVM there are no native libraries to load.
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
  public static void init(Context context, boolean nativeExopackage) {
  }
}
