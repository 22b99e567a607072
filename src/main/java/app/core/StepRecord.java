package app.core;

/**
 * Steps, distance, calories and heart rate of one span, as uploaded to Google Fit: its start and
 * end in seconds (time: the span it is filed under) and in milliseconds.
 */
public class StepRecord {

    /** Distance and calories per step of a day. */
    public static class StepRates {
        public float distanceRate;
        public float calorieRate;
    }

    private int time;
    private int startTime;
    private int endTime;
    private long startMillis;
    private long endMillis;
    private int steps;
    private float distance;
    private float calorie;
    private float heartRate;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public long getStartMillis() {
        return startMillis;
    }

    public void setStartMillis(long startMillis) {
        this.startMillis = startMillis;
    }

    public long getEndMillis() {
        return endMillis;
    }

    public void setEndMillis(long endMillis) {
        this.endMillis = endMillis;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getCalorie() {
        return calorie;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    public float getHeartRate() {
        return heartRate;
    }
}
