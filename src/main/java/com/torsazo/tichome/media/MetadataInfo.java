/*
 * Describes one track: artist, title, album, duration, image and media URLs, an ID and a favorite
 * flag. It implements both Serializable and Parcelable, and MediaSessionInfo carries it as the
 * current track and as playlist entries. The Parcel constructor mirrors writeToParcel field for
 * field, so a new field must go into both at the same position.
 */
package com.torsazo.tichome.media;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class MetadataInfo implements Serializable, Parcelable {

    public String artist;
    public String title;
    public String album;
    public long duration;
    public String imgUrl;
    public String url;
    public String id;
    public boolean favorite;

    public MetadataInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.artist);
        dest.writeString(this.title);
        dest.writeString(this.album);
        dest.writeLong(this.duration);
        dest.writeString(this.imgUrl);
        dest.writeString(this.url);
        dest.writeString(this.id);
        // The flag is stored as a single byte; reading it back gives true for any non-zero value.
        dest.writeByte(this.favorite ? (byte) 1 : (byte) 0);
    }

    public MetadataInfo(Parcel in) {
        this.artist = in.readString();
        this.title = in.readString();
        this.album = in.readString();
        this.duration = in.readLong();
        this.imgUrl = in.readString();
        this.url = in.readString();
        this.id = in.readString();
        this.favorite = in.readByte() != 0;
    }

    public static final Parcelable.Creator<MetadataInfo> CREATOR = new Parcelable.Creator<MetadataInfo>() {
        @Override
        public MetadataInfo createFromParcel(Parcel source) {
            return new MetadataInfo(source);
        }

        @Override
        public MetadataInfo[] newArray(int size) {
            return new MetadataInfo[size];
        }
    };
}
