package app.core;

import com.torsazo.log.Properties;

/**
 * Event tracking of the kids-watch screens: each call logs one event of a module and page through
 * the app's CompanionTracker (nothing while tracking is not set up). A result ("success", "fail",
 * ...) goes in the event's properties.
 */
public class Analytics3 {
    private static final Analytics3 INSTANCE = new Analytics3();

    public static Analytics3 getInstance() {
        return INSTANCE;
    }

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
}
