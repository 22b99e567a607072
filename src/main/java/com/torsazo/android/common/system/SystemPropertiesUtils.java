/*
 * Looks up android.os.SystemProperties.get(key, def) by reflection on each call, and returns def
 * when the class or method is not found or the call throws.
 */
package com.torsazo.android.common.system;

import java.lang.reflect.Method;

/**
 * Reads system properties (android.os.SystemProperties, a hidden API).
 */
public final class SystemPropertiesUtils {
  private SystemPropertiesUtils() {
  }

  public static String get(String key, String def) {
    try {
      Class<?> clazz = Class.forName("android.os.SystemProperties");
      Method get = clazz.getMethod("get", String.class, String.class);
      return (String) get.invoke(null, key, def);
    } catch (Exception e) {
      return def;
    }
  }
}
