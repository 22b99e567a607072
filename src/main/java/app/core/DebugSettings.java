package app.core;

/** Debug switch of the audio injector, set from a debug screen or a test. */
public final class DebugSettings {
    public static volatile boolean enabled;

    private DebugSettings() {
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
