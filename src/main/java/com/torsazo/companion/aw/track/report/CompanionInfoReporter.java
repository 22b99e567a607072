package com.torsazo.companion.aw.track.report;

import android.content.Context;

import com.torsazo.companion.aw.track.StatsTracker;
import com.torsazo.wear.info.SystemInfoHelper;

/**
 * Reports which phone the watch is paired with and whether its user is signed in, each time the
 * phone sends its info.
 */
public final class CompanionInfoReporter {
  private CompanionInfoReporter() {
  }

  public static void report(Context context) {
    int platform = SystemInfoHelper.getInstance(context).getPairedPhoneType();
    StatsTracker.trackValue("companion_platform", platform == 2 ? "ios" : "android");
    StatsTracker.trackValue("companion_login",
        com.torsazo.wear.info.AccountInfoHelper.getInstance(context).isLoggedIn() ? "on" : "off");
  }
}
