package app.core;

import com.google.gson.Gson;
import com.torsazo.health.common.data.pojo.SportType;

import java.util.ArrayList;
import java.util.List;

/**
 * The workouts of the health store (kind "sport"): each a JSON {@link Workout} with its time
 * range.
 */
public final class SportRecords {
    private static final Gson GSON = new Gson();

    private SportRecords() {
    }

    /** A stored workout: its summary and the series the detail screen charts. */
    public static class Workout {
        public SportRecord2 summary = new SportRecord2();
        public long startTime;
        public long endTime;
    }

    public static long save(Workout workout) {
        return HealthDataStore.getInstance().saveRecord(HealthDataStore.KIND_SPORT, workout.startTime,
                workout.endTime, GSON.toJson(workout));
    }

    /** The workout with this id, or null. */
    public static Workout get(long id) {
        String json = HealthDataStore.getInstance().getRecord(HealthDataStore.KIND_SPORT, id);
        return json == null ? null : GSON.fromJson(json, Workout.class);
    }

    /** The sport type of a stored workout, or null. */
    public static SportType typeOf(long id) {
        Workout workout = get(id);
        return workout == null ? null : workout.summary.sportType;
    }

    public static boolean delete(long id) {
        return HealthDataStore.getInstance().deleteRecord(HealthDataStore.KIND_SPORT, id);
    }

    /** The workouts starting in [start, end) with their ids, oldest first. */
    public static List<HealthDataStore.Record> query(long start, long end) {
        return new ArrayList<>(HealthDataStore.getInstance().queryRecords(HealthDataStore.KIND_SPORT, start, end));
    }

    public static Workout parse(HealthDataStore.Record record) {
        return GSON.fromJson(record.json, Workout.class);
    }
}
