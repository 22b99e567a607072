package zq;

/** Stand-in for a record bean of the yc pedometer SDK (vendor SDK, not on Maven Central). */
public class BreatheInfo {
    private String calendar;
    private String startDate;
    private int time;
    private int breatheValue;

    public BreatheInfo(String calendar, String startDate, int time, int breatheValue) {
        this.calendar = calendar;
        this.startDate = startDate;
        this.time = time;
        this.breatheValue = breatheValue;
    }

    public int getBreatheValue() {
        return breatheValue;
    }

    public String getCalendar() {
        return calendar;
    }

    public String getStartDate() {
        return startDate;
    }

    public int getTime() {
        return time;
    }
}
