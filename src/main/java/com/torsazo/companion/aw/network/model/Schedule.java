package com.torsazo.companion.aw.network.model;

import com.google.gson.annotations.SerializedName;
import com.torsazo.android.common.json.JsonBean;

/**
 * When a plug timer runs: time is minutes after midnight; period holds the weekday bits (Mon 0x01
 * to Sat 0x20, Sun 0x40) and 0x80 for a weekly repeat; a one-time timer runs once at execTime
 * (seconds since the epoch). enable is 1 while the timer is on.
 */
public class Schedule implements JsonBean {
    public int id;
    public int time;
    public int period;
    public int enable;
    @SerializedName("exec_time")
    public long execTime;

    @Override
    public String toString() {
        return "Schedule{id=" + id + ", time=" + time + ", period=" + period + ", enable=" + enable
                + ", execTime=" + execTime + '}';
    }
}
