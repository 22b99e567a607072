package app.core;

import android.content.Context;

import com.torsazo.log.CommonTrack;

/**
 * Event tracking of the speech SDK: module "speech" of the app's CompanionTracker, once init has
 * run while the tracker exists.
 */
public final class TrackerHolder {
    public static final String MODULE = "speech";
    public static volatile CommonTrack.BuilderFactory factory;

    private TrackerHolder() {
    }

    public static void init(Context context) {
        CompanionTracker tracker = CompanionTracker.instance;
        factory = tracker == null ? null : tracker.newFactory(MODULE);
    }

    /** Null before init, or when the app has no tracker. */
    public static CommonTrack.BuilderFactory getFactory() {
        return factory;
    }

    public static CommonTrack.BuilderFactory getBuilderFactory() {
        return factory;
    }

    /** Never null: without a tracker the events go nowhere. */
    public static CommonTrack.BuilderFactory getTracker() {
        CommonTrack.BuilderFactory current = factory;
        return current != null ? current : CommonTrack.BuilderFactory.with(null, MODULE, "phone");
    }

    public static boolean isTrackable() {
        return factory != null;
    }
}
