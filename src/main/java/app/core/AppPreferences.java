/*
 * Static helpers that read settings from two SharedPreferences stores of the app context: the
 * default store and the private "account_info" file. Each getter fetches its store anew on every
 * call.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPreferences {


    public static SharedPreferences getDefaultPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());
    }

    public static SharedPreferences getAccountPreferences() {
        return AppContext.getContext().getSharedPreferences("account_info", Context.MODE_PRIVATE);
    }


    public static int getVersionCode() {
        // Returns -1 when no version code has been saved.
        return getDefaultPreferences().getInt("key_version_code", -1);
    }

    public static String getWwid() {
        // Returns null when the account store holds no such key.
        return getAccountPreferences().getString("key_wwid", null);
    }

    public static boolean isGaiaLogEnabled() {
        return getDefaultPreferences().getBoolean("key_enable_gaia_log", false);
    }
}
