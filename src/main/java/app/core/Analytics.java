package app.core;

import com.torsazo.log.Properties;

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

    /**
     * Page events of the watch-face market, sent with the product tracker. type 2 is a click.
     */
    public void logEvent(int type, String name, String page) {
        ProductTracker.getInstance(AppContext.getContext()).track(new Properties()
                .putValue("type", type == 2 ? "click" : String.valueOf(type))
                .putValue("name", name)
                .putValue("page", page));
    }

    /**
     * Event tracking of the kids-watch screens: each call logs one event of a module and page
     * through the app's CompanionTracker (nothing while tracking is not set up). A result
     * ("success", "fail", ...) goes in the event's properties.
     */
    public void logEvent(String module, String event, String page, Properties properties) {
        CompanionTracker tracker = CompanionTracker.instance;
        if (tracker != null) {
            tracker.logEvent(module, event, page, null, properties);
        }
    }

    public void logResult(String module, String event, String page, Properties properties, String result) {
        Properties withResult = properties == null ? new Properties() : properties;
        withResult.putValue("result", result);
        logEvent(module, event, page, withResult);
    }

    public void track(String module, String event, String page, Properties properties) {
        logEvent(module, event, page, properties);
    }

    public void trackEvent(String module, String event, String page, Properties properties) {
        logEvent(module, event, page, properties);
    }

    public void trackClick(String module, String button, String page, Properties properties) {
        logEvent(module, button, page, properties);
    }

    public void trackEventWithResult(String module, String event, String page, Properties properties, String result) {
        logResult(module, event, page, properties, result);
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
