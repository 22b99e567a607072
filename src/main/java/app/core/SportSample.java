package app.core;

/**
 * One sample of a workout: its time after the start (ms), the heart rate (bpm, 0 when not
 * measured) and the position (null without GPS).
 */
public class SportSample {
    public long offset;
    public int heartRate;
    public LocationSample location;
}
