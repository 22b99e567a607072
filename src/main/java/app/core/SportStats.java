package app.core;

/**
 * Results of the workout series calculations, in display units (speed km/h or mph, pace minutes
 * per km or mile, stride cm or inches).
 */
public class SportStats {
    public float averageSpeed;
    public float maxSpeed;
    public float minSpeed;
    public int averageHeartRate;
    public int minHeartRate;
    public int heartRateLow;
    public int heartRateHigh;
    public int heartRateZoneLow;
    public int heartRateZoneHigh;
    public int averageStride;
    public int averageCadence;
    public float averagePace;
    public float paceChartMax;
}
