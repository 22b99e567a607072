/*
 * Each of the two constructors fills only its own fields; the other fields stay at their defaults.
 */
package zq;

/** Stand-in for a record bean of the yc pedometer SDK (vendor SDK, not on Maven Central). */
public class RateInfo {
    private String calendar;
    private int minRate;
    private int averageRate;
    private int maxRate;
    private int realRate;
    private int realTime;
    private String startDateTime;
    private int startDate;
    private int rate;

    public RateInfo(String calendar, int minRate, int averageRate, int maxRate, int realRate, int realTime) {
        this.calendar = calendar;
        this.minRate = minRate;
        this.averageRate = averageRate;
        this.maxRate = maxRate;
        this.realRate = realRate;
        this.realTime = realTime;
    }

    public RateInfo(String calendar, String startDateTime, int startDate, int rate) {
        this.calendar = calendar;
        this.startDateTime = startDateTime;
        this.startDate = startDate;
        this.rate = rate;
    }
}
