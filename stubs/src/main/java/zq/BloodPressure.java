package zq;

/** Stand-in for a record bean of the yc pedometer SDK (vendor SDK, not on Maven Central). */
public class BloodPressure {
    private String calendar;
    private int savePage;
    private int bpvH;
    private int bpvL;

    public BloodPressure(String calendar, int savePage, int bpvH, int bpvL) {
        this.calendar = calendar;
        this.savePage = savePage;
        this.bpvH = bpvH;
        this.bpvL = bpvL;
    }
}
