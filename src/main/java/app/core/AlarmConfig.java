/*
 * Holds one alarm's settings as public fields with plain getters and setters. Only setTime and
 * setVibrateTimes check their input, and they replace out-of-range values with fixed defaults
 * before storing them. The vibration mode type comes from the BLE library, and the repeat-day list
 * is stored by reference exactly as passed in.
 */
package app.core;

import com.calrovia.ble.bean.constant.VibrationMode;

import java.util.List;

public class AlarmConfig {
    public int hour;
    public int minute;
    /**
     * Raw List with no element type. Whatever list setRepeatDays receives is kept and returned as
     * is, so a caller's later changes to that list show up here.
     */
    public List repeatDays;
    public int duration;
    public int interval;
    public int snoozeMinutes;
    public String label;
    public int vibrateTimes;
    public VibrationMode vibrationMode;
    public boolean enabled;

    public int getHour() {
        return this.hour;
    }

    public int getVibrateTimes() {
        return this.vibrateTimes;
    }

    public int getMinute() {
        return this.minute;
    }

    public String getLabel() {
        return this.label;
    }

    public List getRepeatDays() {
        return this.repeatDays;
    }

    public int getDuration() {
        return this.duration;
    }

    public int getInterval() {
        return this.interval;
    }

    public int getSnoozeMinutes() {
        return this.snoozeMinutes;
    }

    public VibrationMode getVibrationMode() {
        return this.vibrationMode;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Any count outside 1..5 becomes 1: for example, 0 or 7 both store 1, while 3 is kept.
     */
    public void setVibrateTimes(int vibrateTimes) {
        if (vibrateTimes < 1 || vibrateTimes > 5) {
            vibrateTimes = 1;
        }
        this.vibrateTimes = vibrateTimes;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setRepeatDays(List repeatDays) {
        this.repeatDays = repeatDays;
    }

    /**
     * Hour and minute are checked separately, so setTime(25, 30) stores 0:30 and setTime(7, 60)
     * stores 7:00.
     */
    public void setTime(int hour, int minute) {
        if (hour >= 24 || hour < 0) {
            hour = 0;
        }
        this.hour = hour;
        if (minute >= 60 || minute < 0) {
            minute = 0;
        }
        this.minute = minute;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setSnoozeMinutes(int snoozeMinutes) {
        this.snoozeMinutes = snoozeMinutes;
    }

    public void setVibrationMode(VibrationMode vibrationMode) {
        this.vibrationMode = vibrationMode;
    }
}
