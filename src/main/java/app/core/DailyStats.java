/*
 * Builds one day's samples and totals from StepEvents. Each accumulate call maps an event to a
 * DataType and clips it to the day starting at dayStart. It then adds the event's per-slot deltas
 * into a SparseArray keyed by slot start in seconds. Step events also add into hour-keyed Active
 * samples for hours inside the range set by setHourRange. computeTotals must run after the events
 * are added, because getTotal reads only the totals it stores.
 */
package app.core;

import android.util.SparseArray;

import com.torsazo.health.common.data.pojo.DataType;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Accumulates a day's worth of {@link StepEvent}s into per-type samples and totals.
 */
public class DailyStats {
    public static final DataType[] TRACKED_TYPES = new DataType[] {
            DataType.Step,
            DataType.Exercise,
            DataType.Active,
            DataType.Calorie,
            DataType.Distance,
    };
    public final Map<DataType, SparseArray<Float>> samplesByType;
    public final Map<DataType, Float> totalsByType;

    // Beginning of the day in seconds.
    public final int dayStart;
    /**
     * Largest event end seen by accumulate, in seconds; it starts at 0.
     */
    public int lastIndex;

    /**
     * Inclusive hour bounds for Active samples. Both stay 0 until setHourRange is called, so until
     * then only hour 0 counts.
     */
    public int startHour;
    public int endHour;

    public DailyStats(int dayStart) {
        this.samplesByType = new HashMap<>(TRACKED_TYPES.length);
        this.totalsByType = new HashMap<>(TRACKED_TYPES.length);
        this.dayStart = dayStart;
    }

    public int getLastIndex() {
        return lastIndex;
    }

    /**
     * Creates and stores an empty array on first request, so asking about a type also adds it to
     * samplesByType.
     */
    public SparseArray<Float> getSamples(DataType dataType) {
        SparseArray<Float> sparseArray = samplesByType.get(dataType);
        if (sparseArray == null) {
            sparseArray = new SparseArray();
            samplesByType.put(dataType, sparseArray);
        }
        return sparseArray;
    }

    public int getStartTime() {
        return dayStart;
    }

    /**
     * Rounds the stored total; a type with no computed total returns 0.
     */
    public int getTotal(DataType dataType) {
        Float f = totalsByType.get(dataType);
        return f != null ? Math.round(f) : 0;
    }

    public final float getValueOrZero(SparseArray<Float> samples, int index) {
        Float value = samples.get(index);
        return value == null ? 0 : value;
    }

    public void accumulate(StepEvent stepEvent) {
        final DataType dataType = toDataType(stepEvent);
        if (dataType == null) return;

        final int start = toIndex(TimeUtil.toCalendar(stepEvent.start).getTimeInMillis());
        final int end = toIndex(TimeUtil.toCalendar(stepEvent.end).getTimeInMillis());

        // Events that start at or after the day's end, or end before its start, are ignored. The
        // rest are clipped so that the last slot begins one SAMPLE_INTERVAL before the day's end.
        if (start >= dayStart + TimeUtil.DAY_LENGTH) return;
        if (end < dayStart) return;
        int begin = start < dayStart ? dayStart : start;
        int finish = end >= dayStart + TimeUtil.DAY_LENGTH
                ? dayStart + TimeUtil.DAY_LENGTH - TimeUtil.SAMPLE_INTERVAL : end;

        SparseArray<Float> samples = getSamples(dataType);
        boolean isStep = dataType == DataType.Step;
        SparseArray<Float> activeSamples = null;

        if (isStep) {
            activeSamples = getSamples(DataType.Active);
        }

        for (int index = begin; index <= finish; index += TimeUtil.SAMPLE_INTERVAL) {
            float value = getValueOrZero(samples, index);
            long time = toMillis(index);
            // findBetween gives the part of the event inside this slot's millisecond window, and a
            // null result leaves the slot unchanged. append acts like put for an existing key, so
            // the slot keeps the summed value.
            StepEvent subStepEvent = stepEvent.findBetween(time, toMillis(index + TimeUtil.SAMPLE_INTERVAL));
            if (subStepEvent != null) {
                value += subStepEvent.delta;
                samples.append(index, value);
            }
            if (isStep) {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(toMillis(index));
                int currentIndex = toIndex(c.getTimeInMillis());
                // Only the minute field is zeroed, so a slot at 10:15:00 is keyed at 10:00:00.
                c.set(Calendar.MINUTE, 0);
                int beginningOfHour = toIndex(c.getTimeInMillis());

                int hour = c.get(Calendar.HOUR_OF_DAY);
                if (hour >= startHour && hour <= endHour) {
                    // Each slot in the hour adds this slot's step delta to the hour's active
                    // entry, so the entry holds a running sum for the hour.
                    if (subStepEvent != null) {
                        activeSamples.append(beginningOfHour,
                                getValueOrZero(activeSamples, beginningOfHour) + subStepEvent.delta);
                    }
                }
            }
        }

        int lastSecond = toIndex(stepEvent.end);
        if (lastSecond > this.lastIndex) {
            this.lastIndex = lastSecond;
        }
    }

    public void setHourRange(int startHour, int endHour) {
        this.startHour = startHour;
        this.endHour = endHour;
    }

    public final long toMillis(int seconds) {
        return TimeUnit.SECONDS.toMillis(seconds);
    }

    public final int toIndex(long millis) {
        return (int) TimeUnit.MILLISECONDS.toSeconds(millis);
    }

    public final DataType toDataType(StepEvent stepEvent) {
        switch (stepEvent.type) {
            case DeltaStep:
                return DataType.Step;
            case DeltaExercise:
                return DataType.Exercise;
            case DeltaCalorie:
                return DataType.Calorie;
            case DeltaDistance:
                return DataType.Distance;
            default:
                return null;
        }
    }

    /**
     * Recomputes every tracked type from scratch. Active counts qualifying hours rather than
     * steps, so samples of 120, 80 and 300 give a total of 2. The other types sum their samples.
     */
    public void computeTotals() {
        for (DataType type : TRACKED_TYPES) {
            SparseArray<Float> samples = getSamples(type);
            float total = 0;

            for (int i = 0; i < samples.size(); ++i) {
                float value;
                if (type == DataType.Active) {
                    value = samples.valueAt(i) >= 100 ? 1 : 0;
                } else {
                    value = samples.valueAt(i);
                }

                total += value;
            }

            totalsByType.put(type, total);
        }
    }
}
