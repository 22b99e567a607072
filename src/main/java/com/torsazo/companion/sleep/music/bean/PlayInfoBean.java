/*
 * Carries a play request between components: the album, its track list, the start track index, the
 * start offset in milliseconds and the play mode. Parceling writes the whole object as one Gson
 * JSON string and reads it back, so the nested album and tracks travel by their fields rather than
 * through their own parcel code.
 */
package com.torsazo.companion.sleep.music.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

/**
 * What to play: the album, its tracks, where to start (track index and position in ms) and the
 * play mode (0 none, 1 repeat one, 2 repeat all, 3 shuffle).
 */
public class PlayInfoBean implements Parcelable {
    public SleepAlbum album;
    public List<SleepMusic> musicList;
    public int repeatMode;
    public int startIndex;
    public long startPosition;

    public SleepAlbum getAlbum() {
        return album;
    }

    public void setAlbum(SleepAlbum album) {
        this.album = album;
    }

    public List<SleepMusic> getMusicList() {
        return musicList;
    }

    public void setMusicList(List<SleepMusic> musicList) {
        this.musicList = musicList;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    /**
     * Play mode and repeat mode are one field; this method and setPlayMode read and write
     * repeatMode.
     */
    public int getPlayMode() {
        return repeatMode;
    }

    public void setPlayMode(int playMode) {
        this.repeatMode = playMode;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    /**
     * Position here means the track index, the same field as getStartIndex, not the offset within
     * the track.
     */
    public int getPosition() {
        return startIndex;
    }

    /** Starts at this track, from its beginning. */
    public void setPosition(int position) {
        // Clearing startPosition keeps an offset meant for the previous track from being applied
        // to the new one.
        this.startIndex = position;
        this.startPosition = 0;
    }

    public long getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(long startPosition) {
        this.startPosition = startPosition;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<PlayInfoBean> CREATOR = new Creator<PlayInfoBean>() {
        @Override
        public PlayInfoBean createFromParcel(Parcel in) {
            // Gson gives null rather than an object when the parcel holds a null or empty string.
            return new Gson().fromJson(in.readString(), PlayInfoBean.class);
        }

        @Override
        public PlayInfoBean[] newArray(int size) {
            return new PlayInfoBean[size];
        }
    };
}
