package zq;

/** Stand-in for a record bean of the yc pedometer SDK (vendor SDK, not on Maven Central). */
public class RideInfo {
    private String calendar;
    private int startTime;
    private int endTime;
    private int useTime;
    private float speed;
    private float calories;
    private float distance;

    public RideInfo(String calendar, int startTime, int endTime, int useTime, float speed, float calories, float distance) {
        this.calendar = calendar;
        this.startTime = startTime;
        this.endTime = endTime;
        this.useTime = useTime;
        this.speed = speed;
        this.calories = calories;
        this.distance = distance;
    }
}
