package zq;

/** Stand-in for the yc pedometer SDK (vendor SDK, not on Maven Central): one entry of a day's stored detail list, kept as the SDK stored it. */
public class RunHourDetail {
}
