/*
 * A process-wide analytics entry point. At construction it reflects over Module's public fields
 * and caches one builder factory and page tracker for each String-valued constant. init must be
 * called once before getInstance or get, which throw IllegalStateException otherwise, and a second
 * init also throws. logEvent, logDuration and logCustom build a fresh factory on each call, while
 * moduleFactory and pageTracker return the cached per-module entry. Every factory built here,
 * except the one from newBuilder, is tied to the supplied Analytics with "phone" as the second
 * argument.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;

import com.torsazo.companion.aw.analytics.Module;
import com.torsazo.log.Analytics;
import com.torsazo.log.CommonTrack;
import com.torsazo.log.Properties;
import com.torsazo.log.page.PageTracker;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 线上分析的埋点入口，按模块缓存统计工厂和页面追踪器
 */
public class CompanionTracker implements TrackingService {
    /**
     * Assigned only by init, and holds the object created there.
     */
    @SuppressLint("StaticFieldLeak")
    public static CompanionTracker instance;

    public final Context context;

    public final Analytics analytics;

    /**
     * Keyed by module string; filled in the constructor and not changed afterward by this class.
     */
    public final Map<String, TrackerEntry> trackers;

    public CompanionTracker(final Analytics analytics) {
        trackers = new HashMap<>();
        this.analytics = analytics;
        context = AppContext.get();
        // Each public field whose value read with get(null) is a String becomes a module key.
        // Other values, and fields that throw IllegalAccessException, are skipped.
        for (Field field : Module.class.getFields()) {
            String module;
            try {
                Object tag = field.get(null);
                if (!(tag instanceof String)) {
                    continue;
                }
                module = (String) tag;
            } catch (IllegalAccessException ignore) {
                continue;
            }

            TrackerEntry tracker = new TrackerEntry();
            // The page tracker is built from the factory just stored, so both use the same module
            // and Analytics.
            TrackerEntry.setFactory(tracker, CommonTrack.BuilderFactory.with(analytics, module, "phone"));
            TrackerEntry.setPageTracker(tracker, new PageTracker(TrackerEntry.getFactory(tracker)));
            trackers.put(module, tracker);
        }
    }

    public static CompanionTracker getInstance() {
        if (instance == null) {
            throw new IllegalStateException("CompanionTracker is not initialized, call init when application start.");
        }
        return instance;
    }

    public static CompanionTracker get() {
        return getInstance();
    }

    public static CompanionTracker init(final Analytics analytics) {
        // Refuses to replace an existing singleton, so init must run exactly once per process.
        if (instance != null) {
            throw new IllegalStateException("CompanionTracker is already initialized.");
        }
        return instance = new CompanionTracker(analytics);
    }

    @Override
    public void logEvent(String tag, String button, String page, String category, Properties properties) {
        // Uses a new factory each time rather than the cached one in trackers.
        newFactory(tag).click().button(button).page(page).category(category).extras(properties).track();
    }

    @Override
    public CommonTrack.BuilderFactory newBuilder(String deviceKey, String deviceSecret, String name, String placeId, String accountId, String userId, String deviceId, String duration, String data) {
        // Unlike the other methods, this builds a separate Analytics from the given credentials
        // and passes placeId and accountId where module and "phone" go elsewhere.
        Analytics analytics = new TicpodAnalytics(context, deviceKey, deviceSecret, name, userId, deviceId, duration, data);
        return CommonTrack.BuilderFactory.with(analytics, placeId, accountId);
    }

    @Override
    public PageTracker pageTracker(String tag) {
        TrackerEntry tracker = getTrackerEntry(tag);
        // If the tag is not a cached module, getTrackerEntry returns null and getPageTracker
        // throws NullPointerException when it dereferences it.
        return TrackerEntry.getPageTracker(tracker);
    }

    @Override
    public void logValue(CommonTrack.BuilderFactory factory, String key, Number value,
                         String category, Properties aProperties) {
        factory.number().key(key).value(value).category(category).extras(aProperties).track();
    }

    @Override
    public void logDuration(String tag, String name, long startTime, long duration,
                            String category, Properties aProperties) {
        CommonTrack.BuilderFactory factory = newFactory(tag);
        factory.view().page(name).startTime(startTime).duration(duration).category(category)
                .extras(aProperties).track();
    }

    @Override
    public void logCustom(String tag, String name, String category, Properties aProperties) {
        CommonTrack.BuilderFactory factory = newFactory(tag);
        factory.simple().key(name).category(category).extras(aProperties).track();
    }

    public CommonTrack.BuilderFactory newFactory(@Module String module) {
        return CommonTrack.BuilderFactory.with(analytics, module, "phone");
    }

    /**
     * event, channel, service and module all name the module an event is filed under.
     */
    public CommonTrack.BuilderFactory event(String module) {
        return newFactory(module);
    }

    public CommonTrack.BuilderFactory channel(String module) {
        return newFactory(module);
    }

    public CommonTrack.BuilderFactory service(String module) {
        return newFactory(module);
    }

    public CommonTrack.BuilderFactory module(String module) {
        return newFactory(module);
    }

    public PageTracker getPageTracker(String module) {
        return pageTracker(module);
    }

    public CommonTrack.BuilderFactory moduleFactory(@Module String module) {
        // Same lookup as pageTracker: a tag that is not cached throws NullPointerException.
        return TrackerEntry.getFactory(getTrackerEntry(module));
    }

    public final TrackerEntry getTrackerEntry(@Module String tag) {
        return trackers.get(tag);
    }

    /**
     * Mutable pair of a factory and a page tracker. The static setters return the value they
     * store.
     */
    public static class TrackerEntry {
        public CommonTrack.BuilderFactory factory;
        public PageTracker pageTracker;

        public static CommonTrack.BuilderFactory getFactory(TrackerEntry tracker) {
            return tracker.factory;
        }

        public static CommonTrack.BuilderFactory setFactory(TrackerEntry tracker, CommonTrack.BuilderFactory factory) {
            tracker.factory = factory;
            return factory;
        }

        public static PageTracker getPageTracker(TrackerEntry tracker) {
            return tracker.pageTracker;
        }

        public static PageTracker setPageTracker(TrackerEntry tracker, PageTracker pageTracker) {
            tracker.pageTracker = pageTracker;
            return pageTracker;
        }
    }
}
