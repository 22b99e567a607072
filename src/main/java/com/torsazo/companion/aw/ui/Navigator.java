package com.torsazo.companion.aw.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.torsazo.assistant.account.AccountHomeActivity;
import com.torsazo.companion.aw.ui.main.HomeActivity;

import app.core.LoginActivity;

/**
 * Opens the account screens: sign-in, and the account editing pages.
 */
public final class Navigator {
  public static final String EXTRA_FROM = "from";
  /** The watch companion app the watches are paired with. */
  private static final String ANDROID_WEAR_PACKAGE = "com.google.android.wearable.app";

  private Navigator() {
  }

  /** What the sign-in screen is told about who asked for it. */
  public static Bundle getLoginExtras(Context context) {
    Bundle extras = new Bundle();
    extras.putString(EXTRA_FROM, context.getClass().getName());
    return extras;
  }

  public static void startLogin(Context context, Bundle extras) {
    start(context, new Intent(context, LoginActivity.class), extras);
  }

  public static void startAccountEdit(Context context, Bundle extras) {
    start(context, new Intent(context, AccountHomeActivity.class), extras);
  }

  /** The app's start page, on a fresh task. */
  public static Intent getStartIntent(Context context) {
    return new Intent(context, HomeActivity.class)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
  }

  public static boolean isAndroidWearInstalled(Context context) {
    return context.getPackageManager().getLaunchIntentForPackage(ANDROID_WEAR_PACKAGE) != null;
  }

  public static void launchAndroidWear(Context context) {
    Intent intent = context.getPackageManager().getLaunchIntentForPackage(ANDROID_WEAR_PACKAGE);
    if (intent != null) {
      context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
  }

  /** The store page of the watch companion app. */
  public static void openAndroidWearDownload(Context context) {
    context.startActivity(new Intent(Intent.ACTION_VIEW,
        Uri.parse("market://details?id=" + ANDROID_WEAR_PACKAGE)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
  }

  private static void start(Context context, Intent intent, Bundle extras) {
    if (extras != null) {
      intent.putExtras(extras);
    }
    context.startActivity(intent);
  }
}
