/*
 * Chooses DarkTheme when the stored settings' theme is "dark", and AppTheme otherwise, including
 * when settings are null.
 */
package com.pelvivio.calendar;

import org.json.JSONObject;

public class ThemeModule {
  public static int getTheme() {
    JSONObject settings = Utils.getStorageJSON(MainApplication.context, "settings");

    if (settings != null && "dark".equals(settings.optString("theme"))) {
      return R.style.DarkTheme;
    }

    return R.style.AppTheme;
  }
}
