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

    /** One value of a workout series, offset seconds after the start. */
    public static class Point {
        public int offset;
        public float value;

        public Point(int offset, float value) {
            this.offset = offset;
            this.value = value;
        }
    }

    /** One GPS position of a workout's track. */
    public static class TrackPoint {
        public double latitude;
        public double longitude;

        public TrackPoint(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    /** A swimming lap or segment: seconds, metres, seconds per 100 m, strokes and style. */
    public static class SwimLap {
        public int duration;
        public float distance;
        public float pace;
        public int strokes;
        public String style;
    }

    /**
     * A stored workout: its summary and the series the detail screen charts (heart rate in bpm,
     * stride in cm, cadence per minute, trips, pace in s/km, speed in m/s).
     */
    public static class Workout {
        public SportSummary summary = new SportSummary();
        public long startTime;
        public long endTime;
        public List<Point> heartRates = new ArrayList<>();
        public List<Point> strides = new ArrayList<>();
        public List<Point> cadences = new ArrayList<>();
        public List<Point> trips = new ArrayList<>();
        public List<Point> paces = new ArrayList<>();
        public List<Point> speeds = new ArrayList<>();
        public List<TrackPoint> track = new ArrayList<>();
        public List<SwimLap> swimSegments = new ArrayList<>();
        public List<SwimLap> swimLaps = new ArrayList<>();
    }

    public static long save(Workout workout) {
        workout.summary.startTime = workout.startTime;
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
