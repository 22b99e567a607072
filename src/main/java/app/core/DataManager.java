package app.core;

/**
 * Entry to the health data of the charts: the summary store, and sync of a time range, which
 * reloads the range's day statistics for the observers of the daily data.
 */
public final class DataManager {
    private static final DataManager INSTANCE = new DataManager();

    public static DataManager getInstance() {
        return INSTANCE;
    }

    public HealthDataStore getSummaryStore() {
        return HealthDataStore.getInstance();
    }

    /** Reloads [start, end); callback (may be null) runs once the data is handed out. */
    public void sync(long start, long end, Runnable callback) {
        HealthDataStore.getInstance().loadDailyData(start, end);
        if (callback != null) {
            callback.run();
        }
    }
}
