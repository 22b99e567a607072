/*
 * Holds a process-wide AudioInjector reference and a debug switch. getInstance only returns the
 * static instance, which has to be assigned elsewhere first. isDebuggable combines a log-level
 * check with two debug flags.
 */
package app.core;

import android.os.Build;
import android.util.Log;

public class AudioInjector {

    public static AudioInjector instance = null;
    public static volatile boolean debugEnabled;

    /**
     * Throws IllegalStateException while instance is still null; it never creates an instance
     * itself.
     */
    public static synchronized AudioInjector getInstance() {
        AudioInjector share = instance;
        if (share == null) {
            throw new IllegalStateException("AudioInjector not initialized");
        }
        return share;
    }

    public static boolean isDebuggable() {
        // Verbose logging for the tag counts only on builds whose type is not "user", while either
        // of the other two flags alone is enough.
        return (Log.isLoggable("AudioInjector", Log.VERBOSE) && !Build.TYPE.equals("user"))
                || DebugSettings.isEnabled() || debugEnabled;
    }

    public AudioSource createAudioSource() {
        throw null;
    }
}
