package app.core;

import com.torsazo.health.common.data.pojo.DataType;

/**
 * A change of one health total (steps, exercise seconds, calories, metres) spread evenly over
 * [start, end), both in milliseconds.
 */
public class StepEvent {
    public final DataType type;
    public final long start;
    public final long end;
    public final float delta;

    public StepEvent(DataType type, long start, long end, float delta) {
        this.type = type;
        this.start = start;
        this.end = end;
        this.delta = delta;
    }

    /**
     * The share of this event inside [from, to), or null when they do not overlap. An event with
     * no length counts wholly in the window that holds its start.
     */
    public StepEvent findBetween(long from, long to) {
        if (end <= start) {
            return start >= from && start < to ? this : null;
        }
        long s = Math.max(start, from);
        long e = Math.min(end, to);
        if (e <= s) {
            return null;
        }
        return new StepEvent(type, s, e, delta * (e - s) / (end - start));
    }
}
