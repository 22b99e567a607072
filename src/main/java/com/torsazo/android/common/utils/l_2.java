package com.torsazo.android.common.utils;

import android.util.Log;

/**
 * The common library's short logger (obfuscated name kept): c debug, i/e errors, w/t warnings.
 */
public final class l_2 {
  private l_2() {
  }

  public static void c(String tag, String format, Object... args) {
    LogUtil.d(tag, format, args);
  }

  public static void t(String tag, String msg) {
    Log.w(tag, msg);
  }

  public static void w(String tag, Throwable tr, String msg) {
    Log.w(tag, msg, tr);
  }

  public static void i(String tag, Throwable tr, String msg) {
    Log.e(tag, msg, tr);
  }

  public static void e(String tag, String msg) {
    Log.e(tag, msg);
  }
}
