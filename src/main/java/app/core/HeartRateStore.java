package app.core;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * The heart-rate samples of the health store (kind "heart_rate", value in bpm).
 */
public class HeartRateStore {
    public static final String KIND = "heart_rate";

    /** The samples of [start, end), oldest first. */
    public List<HeartRateSample> query(long start, long end) {
        List<HeartRateSample> samples = new ArrayList<>();
        try (Cursor c = HealthDataStore.getInstance().getReadableDatabase().rawQuery(
                "SELECT time, value FROM sample WHERE kind = ? AND time >= ? AND time < ? ORDER BY time",
                new String[] {KIND, String.valueOf(start), String.valueOf(end)})) {
            while (c.moveToNext()) {
                samples.add(new HeartRateSample(Math.round(c.getFloat(1)), c.getLong(0)));
            }
        }
        return samples;
    }
}
