package zq;

/** Stand-in for a record bean of the yc pedometer SDK (vendor SDK, not on Maven Central). */
public class OxygenInfo {
    private String calendar;
    private String startDate;
    private int time;
    private int oxygenValue;

    public OxygenInfo(String calendar, String startDate, int time, int oxygenValue) {
        this.calendar = calendar;
        this.startDate = startDate;
        this.time = time;
        this.oxygenValue = oxygenValue;
    }

    public String getCalendar() {
        return calendar;
    }

    public int getOxygenValue() {
        return oxygenValue;
    }

    public String getStartDate() {
        return startDate;
    }

    public int getTime() {
        return time;
    }
}
