/*
 * Finds a method declared on the given class itself, not an inherited one, and makes it invocable
 * even if it is private. A missing method throws NoSuchMethodException.
 */
package com.torsazo.android.common.utils;

import java.lang.reflect.Method;

/**
 * Reflection helpers.
 */
public final class ReflectUtil {
  private ReflectUtil() {
  }

  /**
   * The declared method, made accessible.
   */
  public static Method getMethod(Class<?> clazz, String name, Class<?>... parameterTypes)
      throws NoSuchMethodException {
    Method method = clazz.getDeclaredMethod(name, parameterTypes);
    method.setAccessible(true);
    return method;
  }
}
