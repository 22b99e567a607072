package com.torsazo.companion.ota;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An app update as the update server describes it: update number, version name, package size in
 * bytes, change log and download address. Passed to the update dialog as the "update_info" extra.
 */
public class UpdateResponse implements Parcelable {
    public String number;
    public String version;
    public long size;
    public String changeLog;
    public String url;

    public UpdateResponse() {
    }

    protected UpdateResponse(Parcel in) {
        number = in.readString();
        version = in.readString();
        size = in.readLong();
        changeLog = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(number);
        dest.writeString(version);
        dest.writeLong(size);
        dest.writeString(changeLog);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UpdateResponse> CREATOR = new Creator<UpdateResponse>() {
        @Override
        public UpdateResponse createFromParcel(Parcel in) {
            return new UpdateResponse(in);
        }

        @Override
        public UpdateResponse[] newArray(int size) {
            return new UpdateResponse[size];
        }
    };
}
