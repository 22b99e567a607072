package app.core;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * View model of the ambient-noise days: the noise measured in the loaded range (health store
 * samples of kind "noise": level range in dB), by day and half hour.
 */
public class NoiseModel extends SleepDataSource {
    public static final String KIND = "noise";
    private static final long HALF_HOUR = 30 * 60 * 1000L;
    public final SparseArray<List<NoiseSample>> samplesByDay = new SparseArray<>();

    /** The half-hour samples of a day (day start in seconds), empty without data. */
    public List<NoiseSample> getSamples(int dayKey) {
        List<NoiseSample> samples = samplesByDay.get(dayKey);
        return samples != null ? samples : new ArrayList<>();
    }

    @Override
    public void queryRange(long start, long end) {
        samplesByDay.clear();
        for (long day = TimeUtil.startOfDay(start); day < end; day = TimeUtil.startOfDay(day + 36 * 3600000L)) {
            float[] min = new float[48];
            float[] max = new float[48];
            boolean[] has = new boolean[48];
            for (float[] sample : HealthDataStore.getInstance().querySamples(KIND, day, day + 24 * 3600000L)) {
                int slot = Math.min(47, (int) (sample[0] / HALF_HOUR));
                min[slot] = has[slot] ? Math.min(min[slot], sample[1]) : sample[1];
                max[slot] = has[slot] ? Math.max(max[slot], sample[2]) : sample[2];
                has[slot] = true;
            }
            List<NoiseSample> samples = new ArrayList<>();
            for (int slot = 0; slot < 48; slot++) {
                if (has[slot]) {
                    samples.add(new NoiseSample(slot, min[slot], max[slot]));
                }
            }
            if (!samples.isEmpty()) {
                samplesByDay.put((int) (day / 1000), samples);
            }
        }
        super.queryRange(start, end);
    }
}
