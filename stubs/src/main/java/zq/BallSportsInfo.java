package zq;

/** Stand-in for a record bean of the yc pedometer SDK (vendor SDK, not on Maven Central). */
public class BallSportsInfo {
    private String calendar;
    private int startTime;
    private int endTime;
    private int useTime;
    private int calories;
    private int sportsModes;

    public BallSportsInfo(String calendar, int startTime, int endTime, int useTime, int calories, int sportsModes) {
        this.calendar = calendar;
        this.startTime = startTime;
        this.endTime = endTime;
        this.useTime = useTime;
        this.calories = calories;
        this.sportsModes = sportsModes;
    }
}
