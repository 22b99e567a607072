/*
 * Holds playback state as a Parcelable: an integer state code and a position. Both are written and
 * read in the same order, so MediaSessionInfo can nest it.
 */
package com.torsazo.tichome.media;

import android.os.Parcel;
import android.os.Parcelable;

public class PlaybackInfo implements Parcelable {
    public int state;
    public long position;

    public PlaybackInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes an int, then a long; the Parcel constructor must read them in this exact order,
        // or the bytes are misread.
        dest.writeInt(this.state);
        dest.writeLong(this.position);
    }

    public PlaybackInfo(Parcel in) {
        this.state = in.readInt();
        this.position = in.readLong();
    }

    public static final Parcelable.Creator<PlaybackInfo> CREATOR = new Parcelable.Creator<PlaybackInfo>() {
        @Override
        public PlaybackInfo createFromParcel(Parcel source) {
            return new PlaybackInfo(source);
        }

        @Override
        public PlaybackInfo[] newArray(int size) {
            return new PlaybackInfo[size];
        }
    };
}
