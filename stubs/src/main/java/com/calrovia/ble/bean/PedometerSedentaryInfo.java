package com.calrovia.ble.bean;

import java.util.List;

/**
 * Stand-in for the calrovia band SDK (vendor SDK, not on Maven Central): the sedentary reminder:
 * on/off, the interval in minutes, the daily window ("H:m") and the repeat days (WeekDay values).
 */
public class PedometerSedentaryInfo {
    public boolean enableSedentaryReminder;
    public int enableSedentaryTime;
    public String reminderStartTime;
    public String reminderEndTime;
    public List repeatDay;

    public boolean isEnableSedentaryReminder() {
        return enableSedentaryReminder;
    }

    public void setEnableSedentaryReminder(boolean enable) {
        this.enableSedentaryReminder = enable;
    }

    public int getEnableSedentaryTime() {
        return enableSedentaryTime;
    }

    public void setEnableSedentaryTime(int minutes) {
        this.enableSedentaryTime = minutes;
    }

    public String getReminderStartTime() {
        return reminderStartTime;
    }

    public void setReminderStartTime(String time) {
        this.reminderStartTime = time;
    }

    public String getReminderEndTime() {
        return reminderEndTime;
    }

    public void setReminderEndTime(String time) {
        this.reminderEndTime = time;
    }

    public List getRepeatDay() {
        return repeatDay;
    }

    public void setRepeatDay(List repeatDay) {
        this.repeatDay = repeatDay;
    }
}
