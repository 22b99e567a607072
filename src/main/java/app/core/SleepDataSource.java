package app.core;

import android.util.SparseArray;

import com.torsazo.health.common.data.pojo.DataType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;

/**
 * Base of the view models of the health day screens. It holds the days the screens page through
 * (timestamps: day starts in milliseconds, oldest first, the last one today) with their weeks and
 * months as index ranges, loads the data of a time range from the health store and hands every
 * load to the observers of getData().
 */
public abstract class SleepDataSource {
    /** Days a day screen pages through. */
    public static final int DAY_COUNT = 365;

    /** A run of days: start/end index into timestamps, startTime/endTime their day starts. */
    public static class TimeRange {
        public final int start;
        public final int end;
        public final long startTime;
        public final long endTime;

        public TimeRange(int start, int end, long startTime, long endTime) {
            this.start = start;
            this.end = end;
            this.startTime = startTime;
            this.endTime = endTime;
        }
    }

    /** One stored record (workout or sleep) as a list row. */
    public static class SleepItem {
        public final long id;
        public final long startTime;
        public final long endTime;
        public final String title;
        public final String detail;

        public SleepItem(long id, long startTime, long endTime, String title, String detail) {
            this.id = id;
            this.startTime = startTime;
            this.endTime = endTime;
            this.title = title;
            this.detail = detail;
        }
    }

    /** A titled group of rows, e.g. one night's sleep and its stages. */
    public static class SleepGroup {
        public final SleepItem record;
        public final List<SleepItem> items;

        public SleepGroup(SleepItem record, List<SleepItem> items) {
            this.record = record;
            this.items = items;
        }
    }

    public List<Long> timestamps = new ArrayList<>();
    public List<TimeRange> weeks = new ArrayList<>();
    public List<TimeRange> months = new ArrayList<>();
    /** Day statistics of the last loaded range, keyed by the day start in seconds. */
    public SparseArray<DailyStats> dailyStats = new SparseArray<>();
    public final ObservableSubject<Object> data = new ObservableSubject<>();
    private Subscription storeChanges;
    private long loadedStart = -1;
    private long loadedEnd = -1;

    /** The last DAY_COUNT day starts up to today, oldest first. */
    public static List<Long> dayStarts() {
        List<Long> days = new ArrayList<>(DAY_COUNT);
        long today = TimeUtil.startOfDay(System.currentTimeMillis());
        Calendar c = Calendar.getInstance();
        for (int i = DAY_COUNT - 1; i >= 0; i--) {
            c.setTimeInMillis(today);
            c.add(Calendar.DAY_OF_YEAR, -i);
            days.add(c.getTimeInMillis());
        }
        return days;
    }

    /** Builds the days with their weeks (Monday to Sunday) and months. */
    public void init() {
        timestamps = dayStarts();
        weeks = group(Calendar.WEEK_OF_YEAR);
        months = group(Calendar.MONTH);
    }

    /** init, then reloads the loaded range whenever the health store changes. */
    public void start() {
        if (timestamps.isEmpty()) {
            init();
        }
        if (storeChanges == null) {
            storeChanges = ObservableSubjects.subscribe(HealthDataStore.getInstance().getChanges(),
                    (String table) -> onStoreChanged());
        }
    }

    public void stop() {
        if (storeChanges != null) {
            storeChanges.unsubscribe();
            storeChanges = null;
        }
    }

    public void release() {
        stop();
        dailyStats = new SparseArray<>();
    }

    public List<Long> getTimestamps() {
        if (timestamps.isEmpty()) {
            init();
        }
        return timestamps;
    }

    public List<Long> getDayTimestamps() {
        return getTimestamps();
    }

    public ObservableSubject<Object> getData() {
        return data;
    }

    public void loadRange(long start, long end) {
        reloadRange(start, end);
    }

    /** Syncs [start, end), then loads it. */
    public void refreshRange(long start, long end) {
        syncRange(start, end);
        queryRange(start, end);
    }

    public void reloadRange(long start, long end) {
        queryRange(start, end);
    }

    public void syncRange(long start, long end) {
        DataManager.getInstance().sync(start, end, null);
    }

    /** Loads the day statistics of [start, end) and hands them to the observers. */
    public void queryRange(long start, long end) {
        loadedStart = start;
        loadedEnd = end;
        dailyStats = HealthDataStore.getInstance().queryDailyStats(start, end);
        publish(dailyStats);
    }

    /** The stored total of a type over [start, end), or -1 without data. */
    public int getTotal(DataType dataType, long start, long end) {
        DataSummary summary = HealthDataStore.getInstance().querySummary(null, dataType, start, end);
        return summary != null ? (int) summary.getValue() : -1;
    }

    public final void publish(Object value) {
        ObservableSubjects.publish(data, value);
    }

    private void onStoreChanged() {
        if (loadedStart >= 0) {
            queryRange(loadedStart, loadedEnd);
        }
    }

    private List<TimeRange> group(int field) {
        List<TimeRange> ranges = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        int first = 0;
        int key = -1;
        for (int i = 0; i < timestamps.size(); i++) {
            c.setTimeInMillis(timestamps.get(i));
            int k = c.get(field);
            if (i > 0 && k != key) {
                ranges.add(new TimeRange(first, i - 1, timestamps.get(first), timestamps.get(i - 1)));
                first = i;
            }
            key = k;
        }
        if (!timestamps.isEmpty()) {
            ranges.add(new TimeRange(first, timestamps.size() - 1, timestamps.get(first),
                    timestamps.get(timestamps.size() - 1)));
        }
        return ranges;
    }

}
