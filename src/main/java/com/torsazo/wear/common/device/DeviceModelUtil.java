package com.torsazo.wear.common.device;

import android.content.Context;
import android.os.Build;

import com.torsazo.wear.common.build.BuildInfo;

/**
 * The watch model reported to servers: the certified model where the image has one, else
 * Build.MODEL.
 */
public final class DeviceModelUtil {
  private DeviceModelUtil() {
  }

  public static String getDeviceModel(Context context) {
    String model = BuildInfo.getCertModel();
    return model.isEmpty() ? Build.MODEL : model;
  }
}
