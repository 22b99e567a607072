/*
 * Holds one device record as Gson parses it from JSON, with snake_case keys mapped to fields
 * through SerializedName, and lets that record travel between Android components as a Parcelable.
 * It also acts as a list entity for a multi-type adapter, where it always reports item type 1. As
 * a DeviceEntity, its id is the client id and its model is always "house". writeToParcel and the
 * Parcel constructor share one fixed field order, so they must change together.
 */
package com.torsazo.companion.aw.ui.house.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.torsazo.android.common.json.JsonBean;

import java.util.List;

import app.core.DeviceEntity;
import com.google.gson.annotations.SerializedName;

public class DeviceItem implements JsonBean, Parcelable, MultiItemEntity, DeviceEntity {

    /**
     * Parcelable needs this. The platform calls createFromParcel to rebuild an item through the
     * Parcel constructor, and newArray to allocate typed arrays of the requested size.
     */
    public static final Creator<DeviceItem> CREATOR = new Creator<DeviceItem>() {
        @Override
        public DeviceItem createFromParcel(Parcel parcel) {
            return new DeviceItem(parcel);
        }

        @Override
        public DeviceItem[] newArray(int size) {
            return new DeviceItem[size];
        }
    };

    @SerializedName("display_type")
    public String displayType;

    public int id;
    public String model;
    public String name;
    public String room;

    @SerializedName("client_id")
    public String clientId;

    @SerializedName("time_zone")
    public String timezone;

    public int time;
    public String type;
    public String version;
    public String wwid;
    public String zone;
    public List<String> traits;
    public DeviceState state;

    /**
     * Nested power, status and signal values. Gson reads them from the JSON, and the parcel
     * carries them as three ints in that order.
     */
    public static class DeviceState implements JsonBean {

        @SerializedName("power_state")
        public int powerState;
        public int status;

        @SerializedName("signal_strength")
        public int signal;

        @Override
        public String toString() {
            return "StateBean{"
                + "status=" + status
                + ", powerState=" + powerState
                + '}';
        }
    }

    @Override
    public String toString() {
        return "DeviceItem{"
            + "displayType='" + displayType + '\''
            + ", id=" + id
            + ", model='" + model + '\''
            + ", name='" + name + '\''
            + ", room='" + room + '\''
            + ", clientId='" + clientId + '\''
            + ", timezone='" + timezone + '\''
            + ", time=" + time
            + ", type='" + type + '\''
            + ", version='" + version + '\''
            + ", wwid='" + wwid + '\''
            + ", zone='" + zone + '\''
            + ", traits=" + traits
            + ", state=" + state
            + '}';
    }

    /**
     * Every DeviceItem reports the same view type, so a multi-type adapter renders all of them
     * with the layout it registers for type 1.
     */
    @Override
    public int getItemType() {
        return 1;
    }

    /**
     * Returns the fixed tag "house" for the DeviceEntity contract, whatever value the model field
     * holds.
     */
    @Override
    public String getModel() {
        return "house";
    }

    /**
     * The entity id is the string clientId, not the numeric id field. It is null when the JSON
     * carried no client_id.
     */
    @Override
    public String getId() {
        return clientId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor read for read. A new field goes in at the
     * same position in both. state is preceded by a flag so that a null state stays null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(displayType);
        parcel.writeInt(id);
        parcel.writeString(model);
        parcel.writeString(name);
        parcel.writeString(room);
        parcel.writeString(timezone);
        parcel.writeString(type);
        parcel.writeString(version);
        parcel.writeString(wwid);
        parcel.writeString(zone);
        parcel.writeString(clientId);
        parcel.writeInt(time);
        // writeStringList pairs with createStringArrayList in the Parcel constructor, and a null
        // list comes back as null rather than as an empty list.
        parcel.writeStringList(traits);
        parcel.writeInt(state != null ? 1 : 0);
        if (state != null) {
            parcel.writeInt(state.powerState);
            parcel.writeInt(state.status);
            parcel.writeInt(state.signal);
        }
    }

    public DeviceItem(Parcel parcel) {
        displayType = parcel.readString();
        id = parcel.readInt();
        model = parcel.readString();
        name = parcel.readString();
        room = parcel.readString();
        timezone = parcel.readString();
        type = parcel.readString();
        version = parcel.readString();
        wwid = parcel.readString();
        zone = parcel.readString();
        clientId = parcel.readString();
        time = parcel.readInt();
        traits = parcel.createStringArrayList();
        // A zero flag leaves state null and reads nothing more. This keeps the read position
        // aligned with what writeToParcel wrote in both cases.
        if (parcel.readInt() != 0) {
            state = new DeviceState();
            state.powerState = parcel.readInt();
            state.status = parcel.readInt();
            state.signal = parcel.readInt();
        }
    }

    /**
     * No-argument constructor, used by Gson and by code that fills the public fields directly.
     */
    public DeviceItem() {
    }
}
