/*
 * Reads the battery state once, from the sticky ACTION_BATTERY_CHANGED intent that registering a
 * null receiver returns, so no receiver stays registered. Without that intent, level stays -1 and
 * charging stays false.
 */
package com.torsazo.android.common.battery;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * The battery state from the sticky battery broadcast.
 */
public class BatteryInfo {
  /** Percent, or -1 while unknown. */
  public int level = -1;
  public boolean charging;

  public static BatteryInfo get(Context context) {
    BatteryInfo info = new BatteryInfo();
    Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    if (intent != null) {
      int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
      int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
      if (level >= 0 && scale > 0) {
        // Scales to percent with integer division: level 150 of scale 200 gives 75.
        info.level = level * 100 / scale;
      }
      int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
      info.charging = status == BatteryManager.BATTERY_STATUS_CHARGING
          || status == BatteryManager.BATTERY_STATUS_FULL;
    }
    return info;
  }
}
