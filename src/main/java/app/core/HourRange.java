package app.core;

/**
 * The lowest and highest value of one hour (position: hour index of the day, time: its start).
 */
public class HourRange {
    public final long time;
    public int min;
    public int max;
    public final int position;

    public HourRange(long time, int min, int max, int position) {
        this.time = time;
        this.min = min;
        this.max = max;
        this.position = position;
    }
}
