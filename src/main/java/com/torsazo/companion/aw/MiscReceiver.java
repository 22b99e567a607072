/*
 * Logs each broadcast it receives and records a "power_on" tracking event only for the
 * boot-completed action; other actions are just logged.
 */
package com.torsazo.companion.aw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.companion.aw.track.TrackHelper;

public class MiscReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    LogUtil.i("MiscReceiver", "onReceive: %s", intent);
    if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
      TrackHelper.logEvent("power_on");
    }
  }
}
