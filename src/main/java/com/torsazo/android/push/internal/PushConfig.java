/*
 * Parcelable holder for a push device type, so a configuration can cross process boundaries. The
 * type is sent as its enum constant name and rebuilt with valueOf on the other side, so both sides
 * must share the same DeviceType constants.
 */
package com.torsazo.android.push.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.torsazo.android.push.PushApi;

public class PushConfig implements Parcelable {
    public static final Parcelable.Creator<PushConfig> CREATOR
            = new Parcelable.Creator<PushConfig>() {
        @Override
        public PushConfig createFromParcel(Parcel in) {
            return new PushConfig(in);
        }

        @Override
        public PushConfig[] newArray(int size) {
            return new PushConfig[size];
        }
    };

    public PushApi.DeviceType deviceType;

    public PushConfig(PushApi.DeviceType type) {
        deviceType = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // A null deviceType makes name() throw here, so only configurations with a type set can be
        // parcelled.
        out.writeString(deviceType.name());
    }

    public PushConfig(Parcel in) {
        // A name that matches no constant makes valueOf throw IllegalArgumentException, and a null
        // string makes it throw NullPointerException.
        deviceType = PushApi.DeviceType.valueOf(in.readString());
    }
}
