package app.core;

import com.torsazo.health.common.data.pojo.MotionType;

/**
 * A stretch of one sleep state from start to end (milliseconds) with the value measured in it.
 */
public class SleepSegment {
    public MotionType type;
    public long start;
    public long end;
    public float value;

    public SleepSegment(MotionType type, long start, long end, float value) {
        this.type = type;
        this.start = start;
        this.end = end;
        this.value = value;
    }
}
