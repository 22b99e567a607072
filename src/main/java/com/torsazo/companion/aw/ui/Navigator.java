package com.torsazo.companion.aw.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torsazo.assistant.account.AccountHomeActivity;

import app.core.LoginActivity;

/**
 * Opens the account screens: sign-in, and the account editing pages.
 */
public final class Navigator {
  public static final String EXTRA_FROM = "from";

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

  private static void start(Context context, Intent intent, Bundle extras) {
    if (extras != null) {
      intent.putExtras(extras);
    }
    context.startActivity(intent);
  }
}
