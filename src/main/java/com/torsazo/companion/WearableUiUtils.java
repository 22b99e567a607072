package com.torsazo.companion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.torsazo.assistant.account.data.prefs.AccountPrefs;
import com.torsazo.companion.aw.R;

/**
 * Entry points of the watch screens. The health centre needs a complete health profile; without
 * one the user is asked to fill it in first, and the profile screen then opens the health centre.
 */
public class WearableUiUtils {

  /**
   * The screens these entry points open, by class name (they live in other parts of the app).
   */
  static final String AUTH = "com.torsazo.companion.aw.fitness.ThirdPartySyncActivity";
  static final String HEALTH_PROFILE = "com.torsazo.companion.aw.ui.profile.healthcomplete.HealthInfoCompleteActivity";
  static final String HEALTH_CENTER = "com.torsazo.health.companion.HealthCenterActivity";

  public static void startActivityForAppstore(Context context) {
    BrowserActivity.startActivityForAppstore(context);
  }

  /**
   * Opens the third-party authorization screen (health data sync with other services).
   */
  public static void startAuthActivity(Context context) {
    start(context, screen(context, AUTH));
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
          Intent intent = screen(context, HEALTH_PROFILE);
          intent.putExtra("follow_intent", target);
          start(context, intent);
        })
        .show();
  }

  public static void startHealthCenterActivity(Context context) {
    start(context, screen(context, HEALTH_CENTER));
  }

  /**
   * The health centre, or first the health profile when it is incomplete.
   */
  public static void gotoHealthPage(Context context) {
    if (isHealthDataValid()) {
      startHealthCenterActivity(context);
    } else {
      showHealthSettingDialog(context, screen(context, HEALTH_CENTER));
    }
  }

  private static Intent screen(Context context, String className) {
    return new Intent().setClassName(context, className);
  }

  private static void start(Context context, Intent intent) {
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }
}
