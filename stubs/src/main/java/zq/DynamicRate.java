/*
 * Starts from default values and is filled through seven setters, one per field; it has no
 * getters.
 */
package zq;

/** Stand-in for a record bean of the yc pedometer SDK (vendor SDK, not on Maven Central). */
public class DynamicRate {
    private String currentTime;
    private String date;
    private int maxRate;
    private int averageRate;
    private int testTime;
    private int minRate;
    private int currentRate;

    public DynamicRate() {

    }

    public void setAverageRate(int averageRate) {
        this.averageRate = averageRate;
    }

    public void setCurrentRate(int currentRate) {
        this.currentRate = currentRate;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setMaxRate(int maxRate) {
        this.maxRate = maxRate;
    }

    public void setMinRate(int minRate) {
        this.minRate = minRate;
    }

    public void setTestTime(int testTime) {
        this.testTime = testTime;
    }
}
