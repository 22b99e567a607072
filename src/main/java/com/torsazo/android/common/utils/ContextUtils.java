/*
 * Gives code that holds no Context the application Context from App.getContext().
 */
package com.torsazo.android.common.utils;

import android.content.Context;

import com.torsazo.companion.aw.base.App;

public class ContextUtils {
  public static Context getAppContext() {
    return App.getContext();
  }
}
