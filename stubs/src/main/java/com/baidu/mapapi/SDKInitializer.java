package com.baidu.mapapi;

import android.content.Context;

/* Stand-in for the Baidu map SDK (not on Maven Central): only the members the app calls. */
public class SDKInitializer {
    private static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
