package com.torsazo.wear.companion;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.torsazo.companion.aw.R;

/**
 * The companion app on the phone: its name and where to download it.
 */
public final class CompanionAppUtils {
  public static final String COMPANION_PACKAGE = "com.torsazo.companion.aw";

  private CompanionAppUtils() {
  }

  public static String getAppName(Context context) {
    return context.getString(R.string.app_name);
  }

  /**
   * Opens the companion's store page on the phone.
   */
  public static Intent getDownloadIntent(Context context) {
    return new Intent(Intent.ACTION_VIEW)
        .addCategory(Intent.CATEGORY_BROWSABLE)
        .setData(Uri.parse("market://details?id=" + COMPANION_PACKAGE));
  }
}
