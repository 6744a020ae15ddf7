package com.pelvivio.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Receives the day-change alarm and asks the work shift receiver to refresh the notifications
public class UpdateService extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    // Other actions are ignored; the refresh is sent as an explicit broadcast to the receiver.
    if (MainApplication.ACTION_DAY_CHANGED.equals(intent.getAction())) {
      context.sendBroadcast(new Intent(context, WorkShiftNotificationsReceiver.class).setAction(MainApplication.ACTION_UPDATE));
    }
  }
}
