// Stand-in for react-native-splash-screen: shows a non-cancelable dialog in the given theme.
package org.devio.rn.splashscreen;

import android.app.Activity;
import android.app.Dialog;

public class SplashScreen {
  public static void show(Activity activity, int themeResId) {
    Dialog dialog = new Dialog(activity, themeResId);
    dialog.setCancelable(false);
    dialog.show();
  }
}
