package analytics;

import android.os.Bundle;

import app.core.CompanionTracker;

/**
 * Named events with parameters, sent to the app's event log (dropped while the tracker is not set
 * up).
 */
public final class EventTracker {
    private static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    /** An event with an optional label and action (null ones are left out) and extra parameters. */
    public static void logEvent(String name, String label, String action, Bundle extra) {
        Bundle params = extra != null ? new Bundle(extra) : new Bundle();
        if (label != null) {
            params.putString("label", label);
        }
        if (action != null) {
            params.putString("action", action);
        }
        INSTANCE.onEvent(name, params);
    }

    /** An event with a value, and optionally a label, the name of its object and extra parameters. */
    public static void logEventWithValue(String name, String label, float value, String target, Bundle extra) {
        Bundle params = extra != null ? new Bundle(extra) : new Bundle();
        params.putFloat("value", value);
        if (label != null) {
            params.putString("label", label);
        }
        if (target != null) {
            params.putString("name", target);
        }
        INSTANCE.onEvent(name, params);
    }

    public void onEvent(String name, Bundle params) {
        if (CompanionTracker.instance != null) {
            com.torsazo.log.Properties properties = new com.torsazo.log.Properties();
            if (params != null) {
                for (String key : params.keySet()) {
                    properties.putValue(key, params.get(key));
                }
            }
            CompanionTracker.instance.logCustom("companion", name, null, properties);
        }
    }
}
