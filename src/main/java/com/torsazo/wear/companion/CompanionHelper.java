package com.torsazo.wear.companion;

import android.content.Context;
import android.content.Intent;

import com.torsazo.companion.aw.R;

/**
 * What the watch asks of the phone when the companion is missing or not signed in.
 */
public final class CompanionHelper {
  private CompanionHelper() {
  }

  /** The step the user takes on the phone to sign in. */
  public static String getLoginCheckText(Context context) {
    return CompanionAppUtils.getAppName(context);
  }

  /** The step the user takes on the phone to install the companion. */
  public static String getInstallCheckText(Context context) {
    return CompanionAppUtils.getAppName(context);
  }

  /**
   * Opens the companion on the phone, or its store page where it is not installed.
   */
  public static Intent getCompanionIntent(Context context) {
    return CompanionAppUtils.getDownloadIntent(context);
  }
}
