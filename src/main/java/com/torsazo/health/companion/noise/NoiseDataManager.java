/*
 * Builds one DailyNoiseData for a day, week or month of noise samples. query finds the period's
 * end and fetches the period's samples from the store. It then walks them once, placing each
 * sample in a column: a half hour, or a calendar day for a week or a month. Consecutive samples of
 * one column are merged into its low and high level, and every sample is also folded into the
 * summary.
 */
package com.torsazo.health.companion.noise;

import java.util.Calendar;
import java.util.List;

import app.core.HealthDataStore;
import app.core.NoiseModel;
import ii.DataLoader;

/**
 * Loads the noise of a day (48 half hours), a week or a month (one column per day) from the
 * health store's noise samples (value: lowest level, value2: highest level, in dB).
 */
public class NoiseDataManager extends DataLoader<DailyNoiseData> {
    private static final long HALF_HOUR = 30 * 60 * 1000L;
    private static final NoiseDataManager INSTANCE = new NoiseDataManager();

    public static NoiseDataManager getInstance() {
        return INSTANCE;
    }

    /**
     * dateType 2 is a week, 3 is a month, and any other value is a day. A period with no samples
     * gives null.
     */
    @Override
    protected DailyNoiseData query(int dateType, long dateMillis) {
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(dateMillis);
        if (dateType == 2) {
            end.add(Calendar.DAY_OF_YEAR, 7);
        } else if (dateType == 3) {
            end.add(Calendar.MONTH, 1);
        } else {
            end.add(Calendar.DAY_OF_YEAR, 1);
        }
        List<float[]> measured = HealthDataStore.getInstance()
                .querySamples(NoiseModel.KIND, dateMillis, end.getTimeInMillis());
        if (measured.isEmpty()) {
            return null;
        }
        DailyNoiseData data = new DailyNoiseData();
        data.timeMillis = dateMillis;
        // sample[0] is the offset in ms from dateMillis, sample[1] is the low level and sample[2]
        // is the high level.
        data.summary.startTime = dateMillis + (long) measured.get(0)[0];
        data.summary.minValue = Float.MAX_VALUE;
        float sum = 0;
        DailyNoiseData.NoiseSample column = null;
        Calendar day = Calendar.getInstance();
        for (float[] sample : measured) {
            long time = dateMillis + (long) sample[0];
            long columnStart;
            long columnEnd;
            int index;
            // Steps calendar days from dateMillis until one ends after the sample, so an offset of
            // 2.5 days gives index 2.
            if (dateType == 2 || dateType == 3) {
                day.setTimeInMillis(dateMillis);
                index = 0;
                while (true) {
                    columnStart = day.getTimeInMillis();
                    day.add(Calendar.DAY_OF_YEAR, 1);
                    columnEnd = day.getTimeInMillis();
                    if (time < columnEnd) {
                        break;
                    }
                    index++;
                }
            } else {
                // An offset of 1.5 h gives index 3, the 90 to 120 minute column. An offset of a
                // day or more is clamped to 47.
                index = Math.min(47, (int) (sample[0] / HALF_HOUR));
                columnStart = dateMillis + index * HALF_HOUR;
                columnEnd = columnStart + HALF_HOUR;
            }
            // A new column starts whenever the index differs from the previous sample's, so a
            // column merges only samples that come one after another.
            if (column == null || column.index != index) {
                column = new DailyNoiseData.NoiseSample();
                column.index = index;
                column.startTime = columnStart;
                column.endTime = columnEnd;
                column.minValue = sample[1];
                column.maxValue = sample[2];
                data.samples.add(column);
            }
            column.minValue = Math.min(column.minValue, sample[1]);
            column.maxValue = Math.max(column.maxValue, sample[2]);
            data.summary.minValue = Math.min(data.summary.minValue, sample[1]);
            data.summary.maxValue = Math.max(data.summary.maxValue, sample[2]);
            // Averages the sample midpoints: (40, 60) and (50, 70) give 50 and 60, so the average
            // is 55.
            sum += (sample[1] + sample[2]) / 2;
        }
        data.summary.average = sum / measured.size();
        return data;
    }
}
