/*
 * Singleton that logs each named event through CompanionTracker, passing "companion" as the first
 * argument and null for the last three.
 */
package app.core;

/**
 * Named events of the companion module.
 */
public class EventLogger {
    private static final EventLogger INSTANCE = new EventLogger();

    public static EventLogger getInstance() {
        return INSTANCE;
    }

    public void trackEvent(String name) {
        CompanionTracker.getInstance().logEvent("companion", name, null, null, null);
    }
}
