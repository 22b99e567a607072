/*
 * Carries one caller's details between Android components as a Parcelable: setters fill the public
 * fields, writeToParcel flattens them, and CREATOR rebuilds a copy through the Parcel constructor.
 */
package com.torsazo.wear.contacts;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/** The caller of an incoming call as the watch shows it: command, number, name, photo, time. */
public class ContactInfo implements Parcelable {
    public String command;
    public String number;
    public String name;
    public Bitmap bitmap;
    public long timestamp;

    public ContactInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them (command, number, name,
     * timestamp, bitmap); reordering either side shifts every later value.
     */
    protected ContactInfo(Parcel in) {
        command = in.readString();
        number = in.readString();
        name = in.readString();
        timestamp = in.readLong();
        bitmap = in.readParcelable(Bitmap.class.getClassLoader());
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(command);
        dest.writeString(number);
        dest.writeString(name);
        dest.writeLong(timestamp);
        // A null bitmap is written as a null marker, so the Parcel constructor gets null back.
        dest.writeParcelable(bitmap, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable; newArray lets the framework build typed arrays of this class.
     */
    public static final Creator<ContactInfo> CREATOR = new Creator<ContactInfo>() {
        @Override
        public ContactInfo createFromParcel(Parcel in) {
            return new ContactInfo(in);
        }

        @Override
        public ContactInfo[] newArray(int size) {
            return new ContactInfo[size];
        }
    };
}
