package com.torsazo.wear.util;

/**
 * Log tags of the wear modules.
 */
public final class LogUtils {
  private static final int MAX_TAG_LENGTH = 23;

  private LogUtils() {
  }

  /** "Wear_" and the name, cut to the 23 characters a tag may have. */
  public static String makeLogTag(String name) {
    String tag = "Wear_" + name;
    return tag.length() > MAX_TAG_LENGTH ? tag.substring(0, MAX_TAG_LENGTH) : tag;
  }
}
