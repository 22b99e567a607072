package app.core;

import com.torsazo.health.common.data.pojo.SportType;

/**
 * A workout synced from the band: its summary and its samples.
 */
public class SportRecord {

    /**
     * Times in milliseconds, distance in metres, calories in kcal; pool swims also give the
     * lengths swum and the pool length in metres.
     */
    public static class Info {
        public SportType sportType;
        public long startTime;
        public long endTime;
        public long duration;
        public float distance;
        public float calorie;
        public int steps;
        public float swimTrips;
        public int swimPoolLength;
    }

    private final Info info;
    private final SportTrackPoints trackPoints;

    public SportRecord(Info info, SportTrackPoints trackPoints) {
        this.info = info;
        this.trackPoints = trackPoints;
    }

    public Info getInfo() {
        return info;
    }

    public SportTrackPoints getTrackPoints() {
        return trackPoints;
    }
}
