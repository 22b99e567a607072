package app.core;

/**
 * The highest and lowest heart rate of one hour (groupId: hour index, time: its start).
 */
public class HeartRateBucket {
    public final long time;
    public int maxRate;
    public int minRate;
    public final int groupId;

    public HeartRateBucket(long time, int maxRate, int minRate, int groupId) {
        this.time = time;
        this.maxRate = maxRate;
        this.minRate = minRate;
        this.groupId = groupId;
    }
}
