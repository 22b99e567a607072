package zq;

/** Stand-in for a record bean of the yc pedometer SDK (vendor SDK, not on Maven Central). */
public class CyweeSleepInfo {

    public CyweeSleepInfo() {
    }
}
