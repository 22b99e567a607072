package app.core;

/**
 * Log switches read from the developer settings.
 */
public class DebugFlags {

    /**
     * Re-reads the developer's log setting, so a change made in the settings screen takes effect.
     */
    public static void initLogFlags() {
        Logger.debugEnabled = AppPreferences.isGaiaLogEnabled();
    }
}
