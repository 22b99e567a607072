package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

import com.torsazo.health.common.data.db.DbSyncAccessor;
import com.torsazo.health.common.data.pojo.DataType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;

/**
 * The phone's local health store (SQLite "health_data.db"):
 * <ul>
 * <li>summary: health values and deltas per type and time range (DataSummary);</li>
 * <li>record: whole records (workouts, sleeps) of a kind, as JSON, with their time range;</li>
 * <li>sample: timed values of a kind (heart rate, noise, oxygen, VO2max, ...).</li>
 * </ul>
 * Day totals are built from the delta rows; observers of the daily data hear every change.
 */
public class HealthDataStore extends SQLiteOpenHelper implements DbSyncAccessor<DataType, DataSummary> {
    public static final String KIND_SPORT = "sport";
    public static final String KIND_SLEEP = "sleep";

    private static volatile HealthDataStore instance;

    private final ObservableSubject<SparseArray<DailyStats>> dailySubject = new ObservableSubject<>();
    private final ObservableSubject<String> changes = new ObservableSubject<>();
    private long lastStart = -1;
    private long lastEnd = -1;

    private final Context context;

    public HealthDataStore(Context context, String name) {
        super(context, name, null, 1);
        this.context = context;
    }

    /** The store of the running application (a new application gets its own). */
    public static HealthDataStore getInstance() {
        if (instance == null || instance.context != AppContext.get()) {
            synchronized (HealthDataStore.class) {
                if (instance == null || instance.context != AppContext.get()) {
                    instance = new HealthDataStore(AppContext.get(), "health_data.db");
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE summary (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER NOT NULL,"
                + " start_time INTEGER NOT NULL, end_time INTEGER NOT NULL, value REAL NOT NULL,"
                + " wwid TEXT, device_id TEXT)");
        db.execSQL("CREATE INDEX summary_time ON summary (type, start_time)");
        db.execSQL("CREATE TABLE record (_id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT NOT NULL,"
                + " start_time INTEGER NOT NULL, end_time INTEGER NOT NULL, json TEXT NOT NULL)");
        db.execSQL("CREATE TABLE sample (_id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT NOT NULL,"
                + " time INTEGER NOT NULL, value REAL NOT NULL, value2 REAL NOT NULL DEFAULT 0)");
        db.execSQL("CREATE INDEX sample_time ON sample (kind, time)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // ---- summaries

    public void save(DataSummary summary) {
        ContentValues values = new ContentValues();
        values.put("type", summary.type.typeCode);
        values.put("start_time", summary.startTime);
        values.put("end_time", summary.endTime);
        values.put("value", summary.getValue());
        values.put("wwid", summary.wwid);
        values.put("device_id", summary.device_id);
        getWritableDatabase().insert("summary", null, values);
        notifyChanged("summary");
    }

    @Override
    public void saveAll(List<DataSummary> summaries) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (DataSummary summary : summaries) {
                ContentValues values = new ContentValues();
                values.put("type", summary.type.typeCode);
                values.put("start_time", summary.startTime);
                values.put("end_time", summary.endTime);
                values.put("value", summary.getValue());
                values.put("wwid", summary.wwid);
                values.put("device_id", summary.device_id);
                db.insert("summary", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChanged("summary");
    }

    /** Summaries are written at once; flush only tells the readers again. */
    @Override
    public void flush() {
        notifyChanged("summary");
    }

    /**
     * Sum of the rows of type (and, for a total type, of its delta type) that start in
     * [start, end), of one watch (wwid null: any); null when there is no such row. Goal types
     * give their latest value instead.
     */
    public DataSummary querySummary(String wwid, DataType type, long start, long end) {
        DataType delta = deltaOf(type);
        String types = delta == null ? String.valueOf(type.typeCode) : type.typeCode + "," + delta.typeCode;
        boolean goal = type == DataType.GoalTodayStep || type == DataType.GoalTodayExercise
                || type == DataType.GoalTodayActive;
        String select = goal ? "SELECT value, 1 FROM summary" : "SELECT SUM(value), COUNT(*) FROM summary";
        String where = " WHERE type IN (" + types + ") AND start_time >= ? AND start_time < ?"
                + (wwid == null ? "" : " AND wwid = ?");
        String[] args = wwid == null ? new String[] {String.valueOf(start), String.valueOf(end)}
                : new String[] {String.valueOf(start), String.valueOf(end), wwid};
        try (Cursor c = getReadableDatabase().rawQuery(select + where
                + (goal ? " ORDER BY start_time DESC LIMIT 1" : ""), args)) {
            if (!c.moveToFirst() || c.getInt(1) == 0) {
                return null;
            }
            return DataSummary.of(type, start, end, c.getFloat(0));
        }
    }

    /**
     * Day statistics of the days in [start, end) that have deltas, keyed by the day start in
     * seconds.
     */
    public SparseArray<DailyStats> queryDailyStats(long start, long end) {
        SparseArray<DailyStats> result = new SparseArray<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT type, start_time, end_time, value FROM summary"
                + " WHERE type IN (?, ?, ?, ?) AND end_time >= ? AND start_time < ? ORDER BY start_time",
                new String[] {String.valueOf(DataType.DeltaStep.typeCode), String.valueOf(DataType.DeltaExercise.typeCode),
                        String.valueOf(DataType.DeltaCalorie.typeCode), String.valueOf(DataType.DeltaDistance.typeCode),
                        String.valueOf(start), String.valueOf(end)})) {
            while (c.moveToNext()) {
                StepEvent event = new StepEvent(DataType.from(c.getInt(0)), c.getLong(1), c.getLong(2), c.getFloat(3));
                long day = TimeUtil.startOfDay(event.start);
                for (; (day < event.end || day <= event.start) && day < end; day += TimeUnit.DAYS.toMillis(1)) {
                    int key = (int) TimeUnit.MILLISECONDS.toSeconds(TimeUtil.startOfDay(day));
                    DailyStats stats = result.get(key);
                    if (stats == null) {
                        stats = new DailyStats(key);
                        stats.setHourRange(0, 23);
                        result.put(key, stats);
                    }
                    stats.accumulate(event);
                }
            }
        }
        for (int i = 0; i < result.size(); i++) {
            result.valueAt(i).computeTotals();
        }
        return result;
    }

    /** The deltas of one type that start in [start, end), oldest first. */
    public List<StepEvent> queryEvents(DataType type, long start, long end) {
        List<StepEvent> events = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT start_time, end_time, value FROM summary"
                + " WHERE type = ? AND start_time >= ? AND start_time < ? ORDER BY start_time",
                new String[] {String.valueOf(type.typeCode), String.valueOf(start), String.valueOf(end)})) {
            while (c.moveToNext()) {
                events.add(new StepEvent(type, c.getLong(0), c.getLong(1), c.getFloat(2)));
            }
        }
        return events;
    }

    /** Loads the day statistics of [start, end) and hands them to the daily-data observers. */
    public void loadDailyData(long start, long end) {
        lastStart = start;
        lastEnd = end;
        ObservableSubjects.publish(dailySubject, queryDailyStats(start, end));
    }

    public Subscription observeDailyData(SubjectObserver<SparseArray<DailyStats>> observer) {
        return ObservableSubjects.subscribe(dailySubject, observer);
    }

    /** Hears the name of the table ("summary", "record", "sample") after every write. */
    /** The day statistics published by loadDailyData. */
    public ObservableSubject<SparseArray<DailyStats>> getDailyData() {
        return dailySubject;
    }

    public ObservableSubject<String> getChanges() {
        return changes;
    }

    // ---- records

    public long saveRecord(String kind, long startTime, long endTime, String json) {
        ContentValues values = new ContentValues();
        values.put("kind", kind);
        values.put("start_time", startTime);
        values.put("end_time", endTime);
        values.put("json", json);
        long id = getWritableDatabase().insert("record", null, values);
        notifyChanged("record");
        return id;
    }

    /** Replaces the JSON of a record; false when there is no such record. */
    public boolean updateRecord(long id, String json) {
        ContentValues values = new ContentValues();
        values.put("json", json);
        boolean updated = getWritableDatabase().update("record", values, "_id = ?",
                new String[] {String.valueOf(id)}) > 0;
        notifyChanged("record");
        return updated;
    }

    /** The JSON of the record, or null. */
    public String getRecord(String kind, long id) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT json FROM record WHERE kind = ? AND _id = ?",
                new String[] {kind, String.valueOf(id)})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public boolean deleteRecord(String kind, long id) {
        boolean deleted = getWritableDatabase().delete("record", "kind = ? AND _id = ?",
                new String[] {kind, String.valueOf(id)}) > 0;
        notifyChanged("record");
        return deleted;
    }

    /** A stored record: its id, time range and JSON. */
    public static class Record {
        public final long id;
        public final long startTime;
        public final long endTime;
        public final String json;

        public Record(long id, long startTime, long endTime, String json) {
            this.id = id;
            this.startTime = startTime;
            this.endTime = endTime;
            this.json = json;
        }
    }

    /** The records of a kind starting in [start, end), oldest first. */
    public List<Record> queryRecords(String kind, long start, long end) {
        List<Record> records = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT _id, start_time, end_time, json FROM record"
                + " WHERE kind = ? AND start_time >= ? AND start_time < ? ORDER BY start_time",
                new String[] {kind, String.valueOf(start), String.valueOf(end)})) {
            while (c.moveToNext()) {
                records.add(new Record(c.getLong(0), c.getLong(1), c.getLong(2), c.getString(3)));
            }
        }
        return records;
    }

    // ---- samples

    public void saveSample(String kind, long time, float value, float value2) {
        ContentValues values = new ContentValues();
        values.put("kind", kind);
        values.put("time", time);
        values.put("value", value);
        values.put("value2", value2);
        getWritableDatabase().insert("sample", null, values);
        notifyChanged("sample");
    }

    /** Samples of a kind in [start, end) as {ms after start, value, value2}, oldest first. */
    public List<float[]> querySamples(String kind, long start, long end) {
        List<float[]> samples = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT time, value, value2 FROM sample WHERE kind = ?"
                + " AND time >= ? AND time < ? ORDER BY time",
                new String[] {kind, String.valueOf(start), String.valueOf(end)})) {
            while (c.moveToNext()) {
                samples.add(new float[] {c.getLong(0) - start, c.getFloat(1), c.getFloat(2)});
            }
        }
        return samples;
    }

    private void notifyChanged(String table) {
        ObservableSubjects.publish(changes, table);
        if ("summary".equals(table) && lastStart >= 0) {
            loadDailyData(lastStart, lastEnd);
        }
    }

    private static DataType deltaOf(DataType type) {
        switch (type) {
            case Step:
                return DataType.DeltaStep;
            case Distance:
                return DataType.DeltaDistance;
            case Calorie:
                return DataType.DeltaCalorie;
            case Exercise:
                return DataType.DeltaExercise;
            default:
                return null;
        }
    }
}
