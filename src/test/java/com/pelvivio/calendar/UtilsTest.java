/*
 * Checks the Utils helpers: reading raw and JSON items from the AsyncStorage table filled through
 * MainActivityTest.store, converting RFC 2445 durations, formatting colours and arrays, and
 * formatting dates with an optional offset.
 */
package com.pelvivio.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
  @Test
  public void readsAsyncStorageItems() {
    Context app = RuntimeEnvironment.getApplication();
    MainActivityTest.store("events", "{\"count\":2}");
    assertEquals("{\"count\":2}", Utils.getStorage(app, "events"));
    assertEquals(2, Utils.getStorageJSON(app, "events").optInt("count"));
    // A missing key and unparseable JSON both give null, not an exception.
    assertNull(Utils.getStorageJSON(app, "missing"));
    assertNull(Utils.parseStorage("{count"));
  }

  @Test
  public void convertsRFC2445Durations() {
    // -(1 week + 2 days + 3 h + 4 min + 5 s) = -(604800 + 172800 + 10800 + 240 + 5) s = -788645 s.
    assertEquals(-788645000L, Utils.RFC2445ToMilliseconds("-P1W2DT3H4M5S"));
    for (String wrong : new String[] {null, "", "1H", "P1X"}) {
      // Null, empty, unsigned-without-P and unknown-unit inputs must all throw
      // IllegalArgumentException.
      assertThrows(IllegalArgumentException.class, () -> Utils.RFC2445ToMilliseconds(wrong));
    }
  }

  @Test
  public void formatsColorsArraysAndDates() {
    // The alpha byte is dropped and the digits come out upper case.
    assertEquals("#12ABEF", Utils.intToHex(0xFF12ABEF));
    assertEquals("a,1,c", Utils.ReadableArrayToString(() -> new ArrayList<>(Arrays.asList("a", 1, "c"))));
    assertEquals("", Utils.ReadableArrayToString(ArrayList::new));
    String noon = String.valueOf(LocalDateTime.of(2026, 12, 24, 12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
    assertEquals("2026-12-24", Utils.getDate(noon, "yyyy-MM-dd"));
    // 86400000 ms is one day, moving noon on the 24th to the 25th. Using noon keeps a
    // daylight-saving shift from changing the date, and a null offset adds nothing.
    assertEquals("2026-12-25", Utils.getDate(noon, "yyyy-MM-dd", 86400000L));
    assertEquals("2026-12-24", Utils.getDate(noon, "yyyy-MM-dd", null));
  }
}
