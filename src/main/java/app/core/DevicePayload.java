package app.core;

import com.google.gson.annotations.SerializedName;

/**
 * The body of a local plug command and of its answer: the power state asked for or reached, and
 * in the answer a status code (0 = done).
 */
public class DevicePayload {
    @SerializedName("power_state")
    public int powerState;
    @SerializedName("device_model")
    public String deviceModel;
    @SerializedName("device_type")
    public String deviceType;
    @SerializedName("status_code")
    public int statusCode;

    @Override
    public String toString() {
        return "DevicePayload{powerState=" + powerState + ", deviceModel=" + deviceModel
                + ", deviceType=" + deviceType + ", statusCode=" + statusCode + '}';
    }
}
