/*
 * Holds one recording the pen reports and carries it between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor use the same order (createTime, size, channel), and
 * CREATOR rebuilds each instance through that constructor. Equality and hash use only the creation
 * time, so two entries with the same time but different sizes count as the same file in sets and
 * maps.
 */
package com.torsatec.penblesdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A recording on the pen: its creation time in seconds (which is also its session id), size in
 * bytes and audio channel count.
 */
public class BleFile implements Parcelable {
    private final long createTime;
    private final long size;
    private final int channel;

    public BleFile(long createTime, long size, int channel) {
        this.createTime = createTime;
        this.size = size;
        this.channel = channel;
    }

    /**
     * The reads must follow the order writeToParcel writes, two longs then an int; swapping them
     * would mix up size and time.
     */
    protected BleFile(Parcel in) {
        this(in.readLong(), in.readLong(), in.readInt());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(createTime);
        dest.writeLong(size);
        dest.writeInt(channel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BleFile> CREATOR = new Creator<BleFile>() {
        @Override
        public BleFile createFromParcel(Parcel in) {
            return new BleFile(in);
        }

        @Override
        public BleFile[] newArray(int size) {
            return new BleFile[size];
        }
    };

    public long getCreateTime() {
        return createTime;
    }

    public long getSize() {
        return size;
    }

    public int getChannel() {
        return channel;
    }

    /**
     * The name the pen gives the file: its creation time.
     */
    public String getName() {
        return String.valueOf(createTime);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BleFile && ((BleFile) o).createTime == createTime;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(createTime);
    }

    @Override
    public String toString() {
        return "BleFile{createTime=" + createTime + ", size=" + size + ", channel=" + channel + '}';
    }
}
