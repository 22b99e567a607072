package app.core;

import com.torsazo.log.page.PageTracker;

/**
 * Hands out the page tracker of a module: the one CompanionTracker keeps for it, or, while tracking
 * is not set up or the module is unknown, a tracker that times pages but sends nothing.
 */
public final class PageTrackerFactory {
    private static final PageTrackerFactory INSTANCE = new PageTrackerFactory();

    public static PageTrackerFactory getInstance() {
        return INSTANCE;
    }

    public PageTracker createTracker(String module) {
        CompanionTracker tracker = CompanionTracker.instance;
        if (tracker != null && module != null && tracker.getTrackerEntry(module) != null) {
            return tracker.pageTracker(module);
        }
        return new PageTracker(null);
    }
}
