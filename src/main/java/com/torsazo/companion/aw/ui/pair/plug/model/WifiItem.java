/*
 * Carries one Wi-Fi network's details as a mutable record with public fields, so it can be handed
 * between screens as a Parcelable and handled as JSON through JsonBean. PlugListFragment builds
 * these from scan results and passes them in argument bundles and to its listener.
 */
package com.torsazo.companion.aw.ui.pair.plug.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.torsazo.android.common.json.JsonBean;

public class WifiItem implements JsonBean, Parcelable {

    /**
     * Empty constructor for building an item field by field, as the scan code does.
     */
    public WifiItem() {
    }

    public String ssid;

    public String password;

    /**
     * Filled from ScanResult.level by the scan code; this is the signal strength in dBm.
     */
    public int level;

    public String capabilities;

    public int signal;

    public int encryption;

    public int cipher;


    @Override
    public String toString() {
        return "WifiItem{" +
                "ssid='" + ssid + '\'' +
                ", password='" + password + '\'' +
                ", level=" + level +
                ", capabilities='" + capabilities + '\'' +
                ", signal=" + signal +
                ", encryption=" + encryption +
                ", cipher=" + cipher +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format: the Parcel constructor reads the same fields in the
        // same order and with the same types, so a change on one side must be mirrored on the
        // other.
        dest.writeString(this.ssid);
        dest.writeString(this.password);
        dest.writeInt(this.level);
        dest.writeString(this.capabilities);
        dest.writeInt(this.signal);
        dest.writeInt(this.encryption);
        dest.writeInt(this.cipher);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public WifiItem(Parcel in) {
        this.ssid = in.readString();
        this.password = in.readString();
        this.level = in.readInt();
        this.capabilities = in.readString();
        this.signal = in.readInt();
        this.encryption = in.readInt();
        this.cipher = in.readInt();
    }

    public static final Creator<WifiItem> CREATOR = new Creator<WifiItem>() {
        @Override
        public WifiItem createFromParcel(Parcel source) {
            return new WifiItem(source);
        }

        @Override
        public WifiItem[] newArray(int size) {
            return new WifiItem[size];
        }
    };
}
