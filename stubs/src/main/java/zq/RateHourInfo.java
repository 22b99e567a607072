package zq;

/** Stand-in for a record bean of the yc pedometer SDK (vendor SDK, not on Maven Central). */
public class RateHourInfo {
    private String calendar;
    private int savePage;
    private int rate;

    public RateHourInfo(String calendar, int savePage, int rate) {
        this.calendar = calendar;
        this.savePage = savePage;
        this.rate = rate;
    }
}
