package zq;

/** Stand-in for a record bean of the yc pedometer SDK (vendor SDK, not on Maven Central). */
public class SkipInfo {
    private String calendar;
    private int startTime;
    private int endTime;
    private int useTime;
    private int count;
    private float calories;

    public SkipInfo(String calendar, int startTime, int endTime, int useTime, int count, float calories) {
        this.calendar = calendar;
        this.startTime = startTime;
        this.endTime = endTime;
        this.useTime = useTime;
        this.count = count;
        this.calories = calories;
    }
}
