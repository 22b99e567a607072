/*
 * Smart-home response listing the devices with newer firmware, each as an id and version that can
 * be passed through a Parcel.
 */
package com.torsazo.companion.aw.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import app.core.SmartHomeResponse;

/**
 * The smart-home devices that have newer firmware, one NewVersion each.
 */
public class FirmwareResponse extends SmartHomeResponse {
    /**
     * Gson runs the no-arg constructor, so the list stays empty rather than null when the answer
     * has no "new_versions" key.
     */
    @SerializedName("new_versions")
    public ArrayList<NewVersion> newVersionList = new ArrayList<>();

    public static class NewVersion implements Parcelable {
        public int id;
        public String version;

        public NewVersion() {
        }

        /**
         * Reads in the order writeToParcel writes, id then version; changing one side without the
         * other mixes up the fields.
         */
        public NewVersion(Parcel in) {
            id = in.readInt();
            version = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(version);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Used by Android to rebuild NewVersion objects, and arrays of them, from a Parcel.
         */
        public static final Creator<NewVersion> CREATOR = new Creator<NewVersion>() {
            @Override
            public NewVersion createFromParcel(Parcel source) {
                return new NewVersion(source);
            }

            @Override
            public NewVersion[] newArray(int size) {
                return new NewVersion[size];
            }
        };

        @Override
        public String toString() {
            return "NewVersion{id=" + id + ", version='" + version + '\'' + '}';
        }
    }

    @Override
    public String toString() {
        return "FirmwareResponse{errCode=" + errCode + ", newVersionList=" + newVersionList + '}';
    }
}
