/*
 * Carries a snapshot of a media session between processes as a Parcelable: client, playback state,
 * current track, volume, playlist, repeat mode and favorite support. A Parcel stores no field
 * names, so writeToParcel and the Parcel constructor must handle the same fields in the same order
 * with matching types. Adding a field to only one side shifts every later read. CREATOR is the
 * entry point Android uses to rebuild an instance.
 */
package com.torsazo.tichome.media;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MediaSessionInfo implements Parcelable {

    public String clientName;
    public String clientPkg;
    public PlaybackInfo playbackInfo;
    public MetadataInfo metadataInfo;
    public boolean playing = false;
    public int transportFlags;
    public int current_volume;
    public int max_volume;
    public List<MetadataInfo> playList;
    public int repeatMode;
    public String mediaType;
    public boolean supportFavorite;

    public MediaSessionInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.clientName);
        dest.writeString(this.clientPkg);
        // writeParcelable records the nested object's class, letting readParcelable in the
        // constructor find its CREATOR; a null object is allowed.
        dest.writeParcelable(this.playbackInfo, flags);
        dest.writeParcelable(this.metadataInfo, flags);
        // Booleans travel as one byte, 1 or 0, and the reader treats any non-zero byte as true.
        dest.writeByte(this.playing ? (byte) 1 : (byte) 0);
        dest.writeInt(this.transportFlags);
        dest.writeInt(this.current_volume);
        dest.writeInt(this.max_volume);
        // Pairs with createTypedArrayList(MetadataInfo.CREATOR) in the constructor; a null
        // playList comes back as null.
        dest.writeTypedList(this.playList);
        dest.writeInt(this.repeatMode);
        dest.writeString(this.mediaType);
        dest.writeByte(this.supportFavorite ? (byte) 1 : (byte) 0);
    }

    public MediaSessionInfo(Parcel in) {
        this.clientName = in.readString();
        this.clientPkg = in.readString();
        // Passing the nested type's class loader lets the parcel locate PlaybackInfo's CREATOR.
        this.playbackInfo = in.readParcelable(PlaybackInfo.class.getClassLoader());
        this.metadataInfo = in.readParcelable(MetadataInfo.class.getClassLoader());
        this.playing = in.readByte() != 0;
        this.transportFlags = in.readInt();
        this.current_volume = in.readInt();
        this.max_volume = in.readInt();
        this.playList = in.createTypedArrayList(MetadataInfo.CREATOR);
        this.repeatMode = in.readInt();
        this.mediaType = in.readString();
        this.supportFavorite = in.readByte() != 0;
    }

    public static final Parcelable.Creator<MediaSessionInfo> CREATOR = new Parcelable.Creator<MediaSessionInfo>() {
        @Override
        public MediaSessionInfo createFromParcel(Parcel source) {
            return new MediaSessionInfo(source);
        }

        @Override
        public MediaSessionInfo[] newArray(int size) {
            return new MediaSessionInfo[size];
        }
    };

}
