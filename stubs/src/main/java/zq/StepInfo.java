package zq;

/** Stand-in for a record bean of the yc pedometer SDK (vendor SDK, not on Maven Central). */
public class StepInfo {
    private String stepCalender;
    private int totalSteps;
    private float totalCalories;
    private float totalDistance;
    private int totalSportTime;

    public StepInfo(String stepCalender, int totalSteps, float totalCalories, float totalDistance, int totalSportTime) {
        this.stepCalender = stepCalender;
        this.totalSteps = totalSteps;
        this.totalCalories = totalCalories;
        this.totalDistance = totalDistance;
        this.totalSportTime = totalSportTime;
    }
}
