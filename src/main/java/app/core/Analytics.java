package app.core;

/**
 * App-wide event log. Events are filed under the "companion" module through CompanionTracker;
 * they are dropped while the tracker is not initialized.
 */
public class Analytics {

    private static final Analytics instance = new Analytics();

    /**
     * The product's own analytics client, set once the wear side starts.
     */
    public static ProductTracker tracker;

    public static Analytics getInstance() {
        return instance;
    }

    public static void setTracker(ProductTracker productTracker) {
        tracker = productTracker;
    }

    public static void log(String event) {
        instance.onEvent(event);
    }

    public void onEvent(String name) {
        if (CompanionTracker.instance != null) {
            CompanionTracker.instance.logCustom("companion", name, null, null);
        }
    }

    public void logEvent(String name) {
        onEvent(name);
    }

    /**
     * action is what happened to the page, e.g. "page_start" or "page_stop".
     */
    public void logPage(String page, String action) {
        if (CompanionTracker.instance != null) {
            CompanionTracker.instance.logCustom("companion", action, page, null);
        }
    }

    public Event event(String name) {
        return new Event(name);
    }

    public class Event {
        public final String name;

        public Event(String name) {
            this.name = name;
        }

        public void send() {
            onEvent(name);
        }
    }
}
