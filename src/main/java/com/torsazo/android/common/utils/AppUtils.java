package com.torsazo.android.common.utils;

import app.core.AppContext;

/**
 * Facts about this app.
 */
public final class AppUtils {
    private AppUtils() {
    }

    /** The app's version name from the package manager. */
    public static String getVersionName() {
        return AppContext.getVersionName(AppContext.get());
    }
}
