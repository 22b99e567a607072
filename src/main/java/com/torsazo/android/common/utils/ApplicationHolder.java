/*
 * Returns the Application from App.getInstance(), for code that has no Context at hand.
 */
package com.torsazo.android.common.utils;

import android.app.Application;

import com.torsazo.companion.aw.base.App;

/**
 * The running Application.
 */
public final class ApplicationHolder {
  private ApplicationHolder() {
  }

  public static Application get() {
    return App.getInstance();
  }
}
