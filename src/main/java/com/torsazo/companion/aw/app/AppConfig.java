/*
 * Toggles the iOS connect screen's component through the package manager, so its entry appears or
 * disappears at run time.
 */
package com.torsazo.companion.aw.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.torsazo.companion.aw.ios.IosConnectActivity;

/**
 * Shows or hides the watch's iOS connect entry (IosConnectActivity).
 */
public final class AppConfig {
  private AppConfig() {
  }

  public static void setEnabled(Context context, boolean enabled) {
    // Enabling restores the manifest's own state rather than forcing enabled; DONT_KILL_APP keeps
    // the process alive across the change.
    context.getPackageManager().setComponentEnabledSetting(
        new ComponentName(context, IosConnectActivity.class),
        enabled ? PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
            : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
        PackageManager.DONT_KILL_APP);
  }
}
