package com.torsazo.wear.info;

import android.content.Context;

/**
 * What the companion on the phone told this watch about the user.
 */
public class CompanionInfoUtil {
  private final Context context;

  public CompanionInfoUtil(Context context) {
    this.context = context;
  }

  public String getWwid() {
    return AccountInfoHelper.getInstance(context).getWwid();
  }
}
