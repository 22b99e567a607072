package app.core;

import android.content.SharedPreferences;

/**
 * Gives the band module the app's settings.
 */
public interface SettingsProvider {
    SharedPreferences getSettings();
}
