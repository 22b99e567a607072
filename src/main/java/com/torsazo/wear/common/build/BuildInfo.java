package com.torsazo.wear.common.build;

import com.torsazo.android.common.system.SystemPropertiesUtils;

/**
 * Build facts of the watch's system image.
 */
public final class BuildInfo {
  private BuildInfo() {
  }

  /** The sales channel the image was built for, "" when not set. */
  public static String getChannel() {
    return SystemPropertiesUtils.get("ro.oem.channel", "");
  }

  /** The model name on the watch's certification, "" when not set. */
  public static String getCertModel() {
    return SystemPropertiesUtils.get("ro.oem.cert_model", "");
  }
}
