/*
 * Holds app facts in static fields, filled once by init from the package info, manifest meta-data,
 * a device id helper and default shared preferences. init copies the channel, package name,
 * version code and version name, and then calls isCoverInstall. That call must come after
 * VERSION_CODE is set, because it stores and compares that value. START_TIME is taken when the
 * class loads, not when init runs.
 */
package com.torsazo.companion;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.core.DeviceUtils;

public final class AppInfo {
    public static final String KEY_APP_FIRST_INST_VER = "key_app_first_inst_ver";
    public static String INSTALL_CHANNEL;
    public static String PACKAGE_NAME;
    public static String VERSION_NAME;
    public static String VERSION_CODE;
    public static boolean COVER_INSTALL;
    public static boolean IS_DEBUG;
    public static String DEVICE_ID;
    public static long START_TIME = System.currentTimeMillis();
    /**
     * Set at the end of init, so repeat calls return at once and keep the first values.
     */
    private static boolean inited;

    private AppInfo() {
    }

    public static void init(Context context) {
            if (inited) {
                return;
            }
            PackageInfo pkgInfo = null;
            try {
                pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
            }

            Object umChanel = pkgInfo.applicationInfo.metaData.get("UMENG_CHANNEL");
            if (umChanel != null) {
                INSTALL_CHANNEL = umChanel.toString();
            }
            DEVICE_ID = DeviceUtils.getDeviceId(context);
            PACKAGE_NAME = pkgInfo.packageName;
            VERSION_CODE = String.valueOf(pkgInfo.versionCode);
            VERSION_NAME = pkgInfo.versionName;
            COVER_INSTALL = isCoverInstall(context);
            inited = true;
    }

    /**
     * Returns false on first run and stores the current code as the first-installed version. Later
     * it returns true whenever the stored code differs: for example, stored "12" and current "13"
     * give true. The key is written only when absent, so it keeps the first install's code.
     */
    private static boolean isCoverInstall(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String oldVerCode = pref.getString(KEY_APP_FIRST_INST_VER, null);
        if (TextUtils.isEmpty(oldVerCode)) {
            // 首次安装
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(KEY_APP_FIRST_INST_VER, VERSION_CODE);
            // apply writes asynchronously and exists from Gingerbread on; older devices fall back
            // to the blocking commit.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                editor.apply();
            } else {
                editor.commit();
            }
            return false;
        }
        return !oldVerCode.equals(VERSION_CODE);
    }
}
