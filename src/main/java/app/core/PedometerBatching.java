/*
 * Holds one batch of pedometer and battery readings as public fields with setters. Equality
 * depends only on sendingPeriod and utc. Two batches with the same period and timestamp are
 * therefore equal, and hash alike in sets and maps, even when their step or calorie values differ.
 */
package app.core;

@Deprecated
public class PedometerBatching {
    public int step;
    public float calories;

    public void setExerciseIntensityLevel(int exerciseIntensityLevel) {
        this.exerciseIntensityLevel = exerciseIntensityLevel;
    }

    public int exerciseTime;
    public int exerciseIntensityLevel;
    public int distance;

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public int batteryLevel;
    public float batteryVoltage;
    public float examout;
    public int sendingPeriod;

    public void setSleepStatus(int sleepStatus) {
        this.sleepStatus = sleepStatus;
    }

    public int sleepStatus;
    public long utc;

    public void setBatteryVoltage(float batteryVoltage) {
        this.batteryVoltage = batteryVoltage;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setCalories(float calories) {
        this.calories = calories;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setExamout(float examout) {
        this.examout = examout;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }

    public void setExerciseTime(int exerciseTime) {
        this.exerciseTime = exerciseTime;
    }

    public void setSendingPeriod(int sendingPeriod) {
        this.sendingPeriod = sendingPeriod;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact class, so an instance of a subclass is never equal to a
        // PedometerBatching.
        if (PedometerBatching.class != obj.getClass())
            return false;
        PedometerBatching other = (PedometerBatching) obj;
        // Same as sendingPeriod == other.sendingPeriod && utc == other.utc.
        return sendingPeriod != other.sendingPeriod ? false : this.utc == other.utc;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + sendingPeriod;
        // Folds the 64-bit utc into an int by XORing its high and low halves, as Long.hashCode
        // does. Example: sendingPeriod 5 and utc 0 give 31*1+5 = 36, then 31*36 + 0 = 1116.
        result = prime * result + (int) (utc ^ (utc >>> 32));
        return result;
    }

    /**
     * The text starts with the class name and labels the battery field
     * batterLevel.
     */
    @Override
    public String toString() {
        return "PedometerBatching [sendingPeriod=" + sendingPeriod + ", step=" + step + ", utc=" + utc + ", examout=" + examout + ", calories=" + calories + ", exerciseTime=" + exerciseTime
                + ", distance=" + distance + ", batterLevel=" + batteryLevel + ", sleepStatus=" + sleepStatus +
                ", ExerciseIntensityLevel=" + exerciseIntensityLevel

                + ", batteryVoltage=" + batteryVoltage + "]";
    }

}
