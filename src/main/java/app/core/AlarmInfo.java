package app.core;

import com.calrovia.ble.bean.constant.WeekDay;

import java.util.List;

/**
 * One alarm of the band: its slot index, on/off, time, label and repeat days (none: once).
 */
public class AlarmInfo {
    public int index;
    public boolean enable;
    public int hour;
    public int min;
    public String reminderContent;
    public List<WeekDay> repeatDay;

    @Override
    public String toString() {
        return "AlarmInfo{" + index + ", " + enable + ", " + hour + ":" + min + ", " + repeatDay + "}";
    }
}
