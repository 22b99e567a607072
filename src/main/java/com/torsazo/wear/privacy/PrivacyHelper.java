package com.torsazo.wear.privacy;

import android.app.Activity;
import android.content.Intent;

/**
 * Asks the watch system for the user's consent to kinds of data (e.g. "data_gps"). The system's
 * consent screen answers the activity's onActivityResult with requestCode.
 */
public final class PrivacyHelper {
  public static final String ACTION_REQUEST_PRIVACY = "com.torsazo.wear.privacy.REQUEST";

  private PrivacyHelper() {
  }

  public static void requestPrivacy(Activity activity, String[] keys, String[] explains,
      int requestCode) {
    Intent intent = new Intent(ACTION_REQUEST_PRIVACY)
        .putExtra("keys", keys)
        .putExtra("explains", explains)
        .putExtra("package_name", activity.getPackageName());
    activity.startActivityForResult(intent, requestCode);
  }
}
