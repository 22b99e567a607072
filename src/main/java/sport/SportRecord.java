package sport;

import com.torsazo.health.common.data.pojo.SportType;

import java.util.Date;

/**
 * A workout as the VO2max list shows it: its type, times, duration in milliseconds and the value
 * measured in it; elapsed is how long after the start the value was taken, in milliseconds.
 */
public class SportRecord {
    public SportType sportType;
    public long elapsed;
    public Date startTime;
    public Date endTime;
    public long duration;
    public float value;

    public SportRecord(SportType sportType, long elapsed, Date startTime, Date endTime, long duration,
            float value) {
        this.sportType = sportType;
        this.elapsed = elapsed;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
        this.value = value;
    }
}
