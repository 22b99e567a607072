/*
 * Keeps sixteen values set once by the constructor, each returned unchanged by its own getter;
 * bleAllRate stays the plain string given.
 */
package zq;

/** Stand-in for a record bean of the yc pedometer SDK (vendor SDK, not on Maven Central). */
public class SportsModeInfo {
    private int currentSportsModes;
    private int sportsModesRateCount;
    private String calendar;
    private String startDateTime;
    private String endDateTime;
    private int duration;
    private int bleStepCount;
    private int bleSportsCount;
    private int bleSportsCalories;
    private float bleSportsDistance;
    private int bleAverageRate;
    private int bleMaxRate;
    private int bleMinRate;
    private int bleAveragePace;
    private int bleTimeInterval;
    private String bleAllRate;

    public SportsModeInfo(int currentSportsModes, int sportsModesRateCount, String calendar, String startDateTime, String endDateTime, int duration, int bleStepCount, int bleSportsCount, int bleSportsCalories, float bleSportsDistance, int bleAverageRate, int bleMaxRate, int bleMinRate, int bleAveragePace, int bleTimeInterval, String bleAllRate) {
        this.currentSportsModes = currentSportsModes;
        this.sportsModesRateCount = sportsModesRateCount;
        this.calendar = calendar;
        this.startDateTime = startDateTime;
        this.endDateTime = endDateTime;
        this.duration = duration;
        this.bleStepCount = bleStepCount;
        this.bleSportsCount = bleSportsCount;
        this.bleSportsCalories = bleSportsCalories;
        this.bleSportsDistance = bleSportsDistance;
        this.bleAverageRate = bleAverageRate;
        this.bleMaxRate = bleMaxRate;
        this.bleMinRate = bleMinRate;
        this.bleAveragePace = bleAveragePace;
        this.bleTimeInterval = bleTimeInterval;
        this.bleAllRate = bleAllRate;
    }

    public String getBleAllRate() {
        return bleAllRate;
    }

    public int getBleAveragePace() {
        return bleAveragePace;
    }

    public int getBleAverageRate() {
        return bleAverageRate;
    }

    public int getBleMaxRate() {
        return bleMaxRate;
    }

    public int getBleMinRate() {
        return bleMinRate;
    }

    public int getBleSportsCalories() {
        return bleSportsCalories;
    }

    public int getBleSportsCount() {
        return bleSportsCount;
    }

    public float getBleSportsDistance() {
        return bleSportsDistance;
    }

    public int getBleStepCount() {
        return bleStepCount;
    }

    public int getBleTimeInterval() {
        return bleTimeInterval;
    }

    public String getCalendar() {
        return calendar;
    }

    public int getCurrentSportsModes() {
        return currentSportsModes;
    }

    public int getDuration() {
        return duration;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public int getSportsModesRateCount() {
        return sportsModesRateCount;
    }

    public String getStartDateTime() {
        return startDateTime;
    }
}
