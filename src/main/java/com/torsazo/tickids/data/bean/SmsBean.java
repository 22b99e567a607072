/*
 * Holds one SMS from the kids watch and carries it between Android components as a Parcelable. The
 * full constructor also fills formatDate from date. The empty and Parcel constructors leave
 * formatDate to the caller or the parcel. getGroupKey gives the sender number messages are grouped
 * by.
 */
package com.torsazo.tickids.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One SMS the watch received: a row of the `sms` table. Messages are grouped by sender number.
 */
public class SmsBean implements Parcelable {
    public int id;
    public String kidsId;
    public String mobile;
    public String content;
    public long date;
    public boolean read;
    public String formatDate;

    public SmsBean() {
    }

    public SmsBean(int id, String mobile, String content, long date, boolean read, String kidsId) {
        this.id = id;
        this.mobile = mobile;
        this.content = content;
        this.date = date;
        this.read = read;
        this.kidsId = kidsId;
        // Uses the device's locale and time zone at construction; date 0 in UTC gives 1970-01-01
        // 00:00. Later changes to date do not update it.
        this.formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(date));
    }

    public String getGroupKey() {
        // A null number groups under the empty string, together with messages whose number is
        // empty.
        return mobile == null ? "" : mobile;
    }

    public long getTimestamp() {
        return date;
    }

    protected SmsBean(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them; changing one order
        // without the other mixes up fields.
        id = in.readInt();
        kidsId = in.readString();
        mobile = in.readString();
        content = in.readString();
        date = in.readLong();
        read = in.readByte() != 0;
        formatDate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(kidsId);
        dest.writeString(mobile);
        dest.writeString(content);
        dest.writeLong(date);
        dest.writeByte(read ? (byte) 1 : (byte) 0);
        dest.writeString(formatDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SmsBean> CREATOR = new Creator<SmsBean>() {
        @Override
        public SmsBean createFromParcel(Parcel in) {
            return new SmsBean(in);
        }

        @Override
        public SmsBean[] newArray(int size) {
            return new SmsBean[size];
        }
    };
}
