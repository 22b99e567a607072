package zq;

/** Stand-in for a record bean of the yc pedometer SDK (vendor SDK, not on Maven Central). */
public class StandingTimeInfo {
    private String calendar;
    private String startDate;
    private String endDate;
    private int duration;

    public StandingTimeInfo(String calendar, String startDate, String endDate, int duration) {
        this.calendar = calendar;
        this.startDate = startDate;
        this.endDate = endDate;
        this.duration = duration;
    }

    public String getCalendar() {
        return calendar;
    }

    public int getDuration() {
        return duration;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getStartDate() {
        return startDate;
    }
}
