package zq;

/** Stand-in for a record bean of the yc pedometer SDK (vendor SDK, not on Maven Central): one sleep stage, minutes of the day. */
public class SleepStage {
    private final int startTime;
    private final int endTime;
    private final int duration;
    private final int status;

    public SleepStage(int startTime, int endTime, int duration, int status) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
        this.status = status;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public int getDuration() {
        return duration;
    }

    public int getStatus() {
        return status;
    }
}
