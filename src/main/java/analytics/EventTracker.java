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
