package app.core;

import com.google.gson.annotations.SerializedName;

/**
 * Changes to one device; fields left null are not sent and stay as they are.
 */
public class DeviceUpdate {
    public int id;
    public String name;
    public String room;
    public String zone;
    @SerializedName("display_type")
    public String displayType;
    @SerializedName("time_zone")
    public String timezone;

    @Override
    public String toString() {
        return "DeviceUpdate{id=" + id + ", name=" + name + ", room=" + room + ", zone=" + zone
                + ", displayType=" + displayType + ", timezone=" + timezone + '}';
    }
}
