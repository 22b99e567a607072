package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base of the small static config stores: they all keep their values in one preferences file.
 */
public class BaseConfig {
    private static final String PREF_NAME = "app_config";

    public static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
