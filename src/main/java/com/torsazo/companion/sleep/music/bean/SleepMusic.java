/*
 * Describes one track: id, name, cover, encrypted url, durations in milliseconds and trial type.
 * Two tracks count as equal when both id and url match, and parceling goes through a Gson JSON
 * string.
 */
package com.torsazo.companion.sleep.music.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * One track of a sleep-music album as the music server sends it. The url is encrypted; duration
 * and trialDuration are in milliseconds (0: no limit); trialType 1 allows a trial of a paid album.
 */
public class SleepMusic implements Parcelable {
    public int id;
    public String name;
    public String cover;
    public String url;
    public long duration;
    public long trialDuration;
    public int trialType;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    /**
     * Another name for getCover; both return the cover field.
     */
    public String getCoverUrl() {
        return cover;
    }

    public String getUrl() {
        return url;
    }

    public long getDuration() {
        return duration;
    }

    public long getTrialDuration() {
        return trialDuration;
    }

    public void setTrialDuration(long trialDuration) {
        this.trialDuration = trialDuration;
    }

    public int getTrialType() {
        return trialType;
    }

    @Override
    public boolean equals(Object o) {
        // The same id with a different url is a different track. Either url may be null, and two
        // null urls still match.
        return o instanceof SleepMusic && ((SleepMusic) o).id == id
                && java.util.Objects.equals(((SleepMusic) o).url, url);
    }

    @Override
    public int hashCode() {
        // Hashing on id alone stays consistent with equals, since equal tracks always share an id;
        // tracks that differ only in url land in the same bucket.
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<SleepMusic> CREATOR = new Creator<SleepMusic>() {
        @Override
        public SleepMusic createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), SleepMusic.class);
        }

        @Override
        public SleepMusic[] newArray(int size) {
            return new SleepMusic[size];
        }
    };
}
