package app.core;

import com.torsazo.log.Properties;

/**
 * Page events of the watch-face market, sent with the product tracker. type 2 is a click.
 */
public final class Analytics2 {
    private static final Analytics2 INSTANCE = new Analytics2();

    public static Analytics2 getInstance() {
        return INSTANCE;
    }

    public void logEvent(int type, String name, String page) {
        ProductTracker.getInstance(AppContext.getContext()).track(new Properties()
                .putValue("type", type == 2 ? "click" : String.valueOf(type))
                .putValue("name", name)
                .putValue("page", page));
    }
}
