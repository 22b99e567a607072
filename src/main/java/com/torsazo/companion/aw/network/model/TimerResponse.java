/*
 * Gson fills timerInfoList from the "schedules" array, and each entry pairs a Schedule with an
 * Action. toString prints the inherited errCode along with every entry, which makes it usable for
 * logging.
 */
package com.torsazo.companion.aw.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import app.core.SmartHomeResponse;

/**
 * The timers of one smart plug.
 */
public class TimerResponse extends SmartHomeResponse {
    @SerializedName("schedules")
    public List<TimerInfo> timerInfoList = new ArrayList<>();

    public static class TimerInfo {
        public Schedule schedule;
        public Action action;

        @Override
        public String toString() {
            return "TimerInfo{schedule=" + schedule + ", action=" + action + '}';
        }
    }

    @Override
    public String toString() {
        return "TimerResponse{errCode=" + errCode + ", timerInfoList=" + timerInfoList + '}';
    }
}
