package zq;

/** Stand-in for the yc pedometer SDK (vendor SDK, not on Maven Central): one sleep segment, minutes of the day and its state. */
public class SleepSegment {
    private int startTime;
    private int endTime;
    private int status;

    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public int getStatus() {
        return status;
    }
}
