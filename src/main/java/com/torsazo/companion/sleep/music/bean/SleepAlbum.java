/*
 * Holds a sleep-music album: id, name, cover, pay type and its track list. Parceling turns the
 * whole object into one Gson JSON string, tracks included, and reads it back through CREATOR, so a
 * new field travels without any change to writeToParcel.
 */
package com.torsazo.companion.sleep.music.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

/**
 * A sleep-music album with its tracks; payType 4 marks an album that must be bought.
 */
public class SleepAlbum implements Parcelable {
    public int id;
    public String name;
    public String cover;
    public int payType;
    /**
     * Goes into the same JSON string as the album, so each parcel carries every track.
     */
    public List<SleepMusic> musicList;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public List<SleepMusic> getMusicList() {
        return musicList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<SleepAlbum> CREATOR = new Creator<SleepAlbum>() {
        @Override
        public SleepAlbum createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), SleepAlbum.class);
        }

        @Override
        public SleepAlbum[] newArray(int size) {
            return new SleepAlbum[size];
        }
    };
}
