package app.core;

import com.torsazo.fitness.core.data.pojo.SportDataType;
import com.torsazo.health.common.data.pojo.SportType;

/**
 * Summary of one recorded workout. Distance is in metres, durationMs in milliseconds and the
 * elevations in metres; aiScore is -1 when the workout has no score.
 */
public class SportSummary {

    public SportType sportType;
    /**
     * Start of the workout in milliseconds.
     */
    public long startTime;

    public long durationMs;

    public int distance;

    public float calorie;

    public int averageHeartRate;

    public float aiScore = -1.0f;

    /**
     * Swimming: pool lengths swum and the pool length in metres.
     */
    public float trips;

    public float poolLength;

    public float ascent;

    public float descent;

    public float maxElevation;

    public float minElevation;

    public SportDataType cadenceType;

    public float cadence;

    /**
     * Number of samples recorded.
     */
    public int count;

    /**
     * How much of the workout's goal was reached, 0 to 100.
     */
    public float percent;

    public float percentage() {
        return percent;
    }
}
