/*
 * Carries an alarm between components as a Parcelable. writeToParcel and the Parcel constructor
 * must read and write the four fields in the same order and with the same types, or the fields
 * after a mismatch come back wrong.
 */
package com.torsazo.assistant.mcu.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One alarm of the lite watch: its time (millis and hour/minute) and the repeat days, Monday first.
 */
public class AlarmBean implements Parcelable {
    public long alarmTime;
    public boolean[] weekChecked;
    public int hour;
    public int minute;

    public AlarmBean() {
    }

    protected AlarmBean(Parcel in) {
        alarmTime = in.readLong();
        // A null weekChecked is written as a negative length and read back as null, so a missing
        // repeat-day array survives the round trip.
        weekChecked = in.createBooleanArray();
        hour = in.readInt();
        minute = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(alarmTime);
        dest.writeBooleanArray(weekChecked);
        dest.writeInt(hour);
        dest.writeInt(minute);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the alarm holds no file descriptors.
        return 0;
    }

    public static final Creator<AlarmBean> CREATOR = new Creator<AlarmBean>() {
        @Override
        public AlarmBean createFromParcel(Parcel in) {
            return new AlarmBean(in);
        }

        @Override
        public AlarmBean[] newArray(int size) {
            return new AlarmBean[size];
        }
    };
}
