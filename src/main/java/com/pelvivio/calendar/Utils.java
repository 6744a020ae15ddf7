/*
 * Static helpers shared by the native code. They read a value from React Native's AsyncStorage
 * SQLite database and parse it as JSON, convert an int color to "#RRGGBB", and join a
 * ReadableArray with commas. They also convert an RFC 2445 duration to milliseconds and format an
 * epoch-millisecond string with an Android date pattern.
 */
package com.pelvivio.calendar;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateFormat;
import android.util.Log;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.modules.storage.AsyncLocalStorageUtil;
import com.facebook.react.modules.storage.ReactDatabaseSupplier;
import com.pelvivio.calendar.CalendarModules.Permissions;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
  public static String getStorage(Context ctx, String key) {
    SQLiteDatabase db = ReactDatabaseSupplier.getInstance(ctx).getReadableDatabase();

    // A null database gives null, which parseStorage in turn maps to null.
    if (db == null) return  null;

    return AsyncLocalStorageUtil.getItemImpl(db, key);
  }

  /**
   * Returns null both for null input and for text that is not a JSON object (the exception is only
   * printed), so callers cannot tell a missing value from malformed data.
   */
  public static JSONObject parseStorage(String item) {
    JSONObject parsed = null;

    if (item == null) return null;

    try {
      parsed = new JSONObject(item);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return parsed;
  }

  public static JSONObject getStorageJSON(Context ctx, String key) {
    return parseStorage(getStorage(ctx, key));
  }


  public static String intToHex(int color) {
    String hex = "#FFFFFF";
    try {
      // The mask drops the alpha byte; e.g. 0xFF336699 gives "#336699".
      hex = String.format("#%06X", (0xFFFFFF & color));
    } catch (Exception e) {
      Log.d(Permissions.class.getSimpleName(), "Error parsing event color", e);
    }

    return hex;
  }

  /**
   * Calls toString on each element, so a null element throws NullPointerException. ["a","b"] gives
   * "a,b", and an empty array gives "".
   */
  public static String ReadableArrayToString(ReadableArray array) {
    ArrayList<Object> list = array.toArrayList();
    StringBuilder s = new StringBuilder();

    for (int i = 0; i < list.size(); i++) {
      s.append(list.get(i).toString());
      s.append(',');
    }

    String str = s.toString();
    // Drop the trailing comma
    if (!str.isEmpty()) {
      str = str.substring(0, str.length() - 1);
    }

    return str;
  }

  /**
   * Accepts an optional sign, then 'P', an optional 'T', then number-unit pairs in W, D, H, M or
   * S, where 'M' always means minutes. Example: "-PT1H30M" gives sign -1, hours 1 and minutes 30,
   * so -(3600+1800)*1000 = -5400000.
   */
  public static long RFC2445ToMilliseconds(String durationString) {
    if (durationString == null || durationString.isEmpty()) {
      throw new IllegalArgumentException("Null or empty RFC string");
    }

    int len = durationString.length();
    int sign = 1;
    int start = 1;

    char firstChar = durationString.charAt(0);

    if (firstChar == '-') {
      sign = -1;
    } else if (firstChar == '+') {
      sign = 1;
    } else {
      start = 0;
    }

    // Reached only by a lone "+" or "-", which gives 0.
    if (len <= start) {
      return 0;
    }

    if (durationString.charAt(start) != 'P') {
      throw new IllegalArgumentException("Duration.parse(str='" +
        durationString + "') expected 'P' at index=" + start);
    }

    int i = start + 1;
    if (durationString.charAt(i) == 'T') {
      i++;
    }

    int seconds = 0;
    int minutes = 0;
    int hours = 0;
    int days = 0;
    int weeks = 0;

    int number = 0;

    for (; i < len; i++) {
      char c = durationString.charAt(i);
      if (c >= '0' && c <= '9') {
        int v = c - '0';
        number = (number * 10) + v;
      } else {
        switch (c) {
          case 'W':
            // A repeated unit overwrites its earlier value instead of adding to it, and trailing
            // digits with no unit are ignored.
            weeks = number;
            break;
          case 'H':
            hours = number;
            break;
          case 'M':
            minutes = number;
            break;
          case 'S':
            seconds = number;
            break;
          case 'D':
            days = number;
            break;
          case 'T':
            // A later 'T' is skipped without resetting the pending number
            continue;
          default:
            throw new IllegalArgumentException("Duration.parse(str='" + durationString + "') unexpected char '" + c + "' at index=" + i);
        }

        number = 0;
      }
    }

    // The sum is in seconds, with a week as 604800 s and a day as 86400 s; it is then scaled to
    // milliseconds and given the sign.
    return (long) (sign * 1000) * (weeks * 7 * 24 * 60 * 60
      + days * 24 * 60 * 60
      + hours * 60 * 60
      + minutes * 60
      + seconds);
  }


  public static String getDate(String milliSeconds, String dateFormat) {    
    Calendar calendar = Calendar.getInstance();
    // Formats in the device's default time zone; Long.valueOf throws NumberFormatException on text
    // that is not a number.
    calendar.setTimeInMillis(Long.valueOf(milliSeconds));
    return DateFormat.format(dateFormat, calendar).toString();
  }

  public static String getDate(String milliSeconds, String dateFormat, Long offset) {
    Calendar calendar = Calendar.getInstance();
    long msUtc = Long.parseLong(milliSeconds);

    // The offset in milliseconds is added before formatting; e.g. "0" with offset 3600000 formats
    // one hour after the epoch. A null offset acts like the two-argument overload.
    calendar.setTimeInMillis(offset != null ? msUtc + offset : msUtc);

    return DateFormat.format(dateFormat, calendar).toString();
  }
}
