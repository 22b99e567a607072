/*
 * Asks the hidden SystemProperties class, through reflection, for one EMUI key and one MIUI key,
 * and reports the first vendor whose key is non-empty.
 */
package com.torsazo.ticpod.utils;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Tells which vendor system the phone runs, from the system properties the vendors set.
 */
public class OSUtils {

    public enum ROM_TYPE {
        EMUI, MIUI, OTHER
    }

    public static ROM_TYPE romType() {
        // EMUI is checked first, so a system that sets both keys is reported as EMUI.
        if (!TextUtils.isEmpty(property("ro.build.version.emui"))) {
            return ROM_TYPE.EMUI;
        }
        if (!TextUtils.isEmpty(property("ro.miui.ui.version.name"))) {
            return ROM_TYPE.MIUI;
        }
        return ROM_TYPE.OTHER;
    }

    private static String property(String key) {
        try {
            // Any failure of the reflective lookup or the call returns null. TextUtils.isEmpty
            // treats null as empty, so a failed lookup leads to OTHER.
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
