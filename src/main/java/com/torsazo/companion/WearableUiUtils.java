package com.torsazo.companion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.torsazo.assistant.account.data.prefs.AccountPrefs;
import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.fitness.ThirdPartySyncActivity;
import com.torsazo.companion.aw.ui.profile.healthcomplete.HealthInfoCompleteActivity;
import com.torsazo.health.companion.HealthCenterActivity;

/**
 * Entry points of the watch screens. The health centre needs a complete health profile; without
 * one the user is asked to fill it in first, and the profile screen then opens the health centre.
 */
public class WearableUiUtils {

  public static void startActivityForAppstore(Context context) {
    BrowserActivity.startActivityForAppstore(context);
  }

  /**
   * Opens the third-party authorization screen (health data sync with other services).
   */
  public static void startAuthActivity(Context context) {
    start(context, new Intent(context, ThirdPartySyncActivity.class));
  }

  /**
   * True when gender, birthday, height and weight are all set.
   */
  public static boolean isHealthDataValid() {
    return AccountPrefs.hasHealthProfile();
  }

  /**
   * Asks the user to complete the health profile; on confirm the profile screen opens and starts
   * target when it is done.
   */
  public static void showHealthSettingDialog(Context context, Intent target) {
    new AlertDialog.Builder(context)
        .setTitle(R.string.health_setting_dialog_title)
        .setMessage(R.string.health_setting_dialog_message)
        .setNegativeButton(android.R.string.cancel, null)
        .setPositiveButton(android.R.string.ok, (dialog, which) -> {
          Intent intent = new Intent(context, HealthInfoCompleteActivity.class);
          intent.putExtra("follow_intent", target);
          start(context, intent);
        })
        .show();
  }

  public static void startHealthCenterActivity(Context context) {
    start(context, new Intent(context, HealthCenterActivity.class));
  }

  /**
   * The health centre, or first the health profile when it is incomplete.
   */
  public static void gotoHealthPage(Context context) {
    if (isHealthDataValid()) {
      startHealthCenterActivity(context);
    } else {
      showHealthSettingDialog(context, new Intent(context, HealthCenterActivity.class));
    }
  }

  private static void start(Context context, Intent intent) {
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }
}
