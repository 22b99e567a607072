/*
 * Estimates a rate, in value units per millisecond, from a counter sampled against uptime. update
 * takes a new sample at most once per minIntervalMs, or sooner while speed is 0, and clamps
 * negative rates to 0. start and stop compute one average over the whole run. reset clears speed
 * and the sample clock.
 */
package app.core;

import android.os.SystemClock;

public class SpeedMeter implements SpeedListener {
    public long lastSampleValue;
    public long startTime;
    public long startUptime;
    public long startValue;
    public int speed; //每毫秒的速度
    public int minIntervalMs = 1000;

    @Override
    public void start(long value) {
        startUptime = SystemClock.uptimeMillis();
        startValue = value;
    }

    @Override
    public void stop(long value) {
        if (startUptime <= 0) {
            return;
        }

        long diffValue = value - startValue;
        startTime = 0;
        long uptime = SystemClock.uptimeMillis();
        long diffUptime = uptime - startUptime;

        // With no elapsed uptime, the raw difference is used as the speed instead of dividing by
        // zero.
        if (diffUptime <= 0) {
            speed = (int) diffValue;
        } else {
            speed = (int) (diffValue / diffUptime);
        }
    }

    @Override
    public void update(long value) {
        if (minIntervalMs <= 0) {
            return;
        }

        boolean updateSpeed = true;

        // The first update after reset only records a sample. For example, 5000 followed by 7000
        // one second later gives a speed of 2000 / 1000 = 2.
        if (startTime != 0) {
            long uptime = SystemClock.uptimeMillis();
            long diffUptime = uptime - startTime;

            if (
                    (diffUptime >= minIntervalMs) || //时间大于设置的minIntervalMs
                            (speed == 0 && diffUptime > 0) //初始的时候或者速度=0
            ) {
                long diffValue = value - lastSampleValue;
                speed = (int) (diffValue / diffUptime);

                int minSpeed = 0;
                if (speed < minSpeed) {
                    speed = minSpeed;
                }
            } else {
                updateSpeed = false;
            }
        }

        if (updateSpeed) {
            lastSampleValue = value;
            startTime = SystemClock.uptimeMillis();
        }
    }

    @Override
    public void reset() {
        speed = 0;
        startTime = 0;
    }
}
