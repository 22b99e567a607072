package com.torsazo.android.common.utils;

import android.util.Log;

import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * Logging through android.util.Log. Messages with arguments are formatted with String.format;
 * debug and verbose lines are written only while isDebug() is true.
 */
public class LogUtil {
  private static final String DEBUG_TAG = "Companion";

  /**
   * True when the "Companion" tag is loggable at DEBUG, e.g. after
   * `adb shell setprop log.tag.Companion DEBUG`.
   */
  public static boolean isDebug() {
    return Log.isLoggable(DEBUG_TAG, Log.DEBUG);
  }

  public static void verbose(String tag, String format, Object... args) {
    if (isDebug()) {
      Log.v(tag, format(format, args));
    }
  }

  public static void d(String tag, String format, Object... args) {
    if (isDebug()) {
      Log.d(tag, format(format, args));
    }
  }

  public static void d(String tag, String msg, Throwable tr) {
    if (isDebug()) {
      Log.d(tag, msg, tr);
    }
  }

  public static void d(String tag, String format, Throwable tr, Object... args) {
    if (isDebug()) {
      Log.d(tag, format(format, args), tr);
    }
  }

  public static void debug(String tag, String format, Object... args) {
    d(tag, format, args);
  }

  public static void debugException(String tag, String msg, Throwable tr) {
    d(tag, msg, tr);
  }

  public static void log(String tag, String format, Object... args) {
    Log.i(tag, format(format, args));
  }

  public static void logf(String tag, String format, Object... args) {
    log(tag, format, args);
  }

  public static void i(String tag, String format, Object... args) {
    Log.i(tag, format(format, args));
  }

  public static void info(String tag, String format, Object... args) {
    i(tag, format, args);
  }

  public static void w(String tag, String format, Object... args) {
    Log.w(tag, format(format, args));
  }

  public static void warn(String tag, String format, Object... args) {
    w(tag, format, args);
  }

  public static void w(String tag, Throwable tr, String msg) {
    Log.w(tag, msg, tr);
  }

  public static void e(String tag, String format, Object... args) {
    Log.e(tag, format(format, args));
  }

  public static void e(String tag, String msg, Throwable tr) {
    Log.e(tag, msg, tr);
  }

  public static void e(String tag, Throwable tr, String msg) {
    Log.e(tag, msg, tr);
  }

  public static void error(String tag, String format, Object... args) {
    e(tag, format, args);
  }

  /**
   * Without arguments the text is used as it is, so a '%' in a plain message is kept. A format
   * that does not fit its arguments is logged unformatted, followed by the arguments.
   */
  private static String format(String format, Object... args) {
    if (format == null) {
      return "null";
    }
    if (args == null || args.length == 0) {
      return format;
    }
    try {
      return String.format(Locale.US, format, args);
    } catch (IllegalFormatException e) {
      StringBuilder sb = new StringBuilder(format);
      for (Object arg : args) {
        sb.append(' ').append(arg);
      }
      return sb.toString();
    }
  }
}
