/*
 * Keeps total, run and walk figures plus three detail lists, all set by the constructor; the lists
 * are kept as passed, not copied.
 */
package zq;

/** Stand-in for a record bean of the yc pedometer SDK (vendor SDK, not on Maven Central). */
public class RunWalkInfo {
    private String stepCalender;
    private int totalSteps;
    private float totalCalories;
    private float totalDistance;
    private int runSteps;
    private float runCalories;
    private float runDistance;
    private int runDuration;
    private int walkSteps;
    private float walkCalories;
    private float walkDistance;
    private int walkDuration;
    private java.util.List<RunHourDetail> runHourDetailList;
    private java.util.List<WalkHourDetail> walkHourDetailList;
    private java.util.List<WalkDetail> walkDetails;

    public RunWalkInfo(String stepCalender, int totalSteps, float totalCalories, float totalDistance, int runSteps, float runCalories, float runDistance, int runDuration, int walkSteps, float walkCalories, float walkDistance, int walkDuration, java.util.List<RunHourDetail> runHourDetailList, java.util.List<WalkHourDetail> walkHourDetailList, java.util.List<WalkDetail> walkDetails) {
        this.stepCalender = stepCalender;
        this.totalSteps = totalSteps;
        this.totalCalories = totalCalories;
        this.totalDistance = totalDistance;
        this.runSteps = runSteps;
        this.runCalories = runCalories;
        this.runDistance = runDistance;
        this.runDuration = runDuration;
        this.walkSteps = walkSteps;
        this.walkCalories = walkCalories;
        this.walkDistance = walkDistance;
        this.walkDuration = walkDuration;
        this.runHourDetailList = runHourDetailList;
        this.walkHourDetailList = walkHourDetailList;
        this.walkDetails = walkDetails;
    }
}
