/*
 * Gson-mapped response bean. Every field except v is bound to a snake_case JSON key through
 * SerializedName, and toString prints all fields.
 */
package app.core;

import com.google.gson.annotations.SerializedName;
import com.torsazo.android.common.json.JsonBean;

public class PlugConfigResponse implements JsonBean {
    @SerializedName("client_id")
    public String clientId;

    @SerializedName("device_channel")
    public String deviceChannel;

    @SerializedName("device_model")
    public String deviceModel;

    @SerializedName("device_type")
    public String deviceType;

    @SerializedName("device_version")
    public String deviceVersion;

    /**
     * Stays 0 when the JSON has no status_code key, because Gson leaves absent fields at their
     * default values.
     */
    @SerializedName("status_code")
    public int statusCode;
    /**
     * Has no SerializedName annotation, unlike the other fields.
     */
    public String v;

    @Override
    public String toString() {
        // Prints statusCode first and clientId last, with string values in single quotes and nulls
        // printed as 'null'.
        return "PlugConfigResponse{" +
                "statusCode=" + statusCode +
                ", v='" + v + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", deviceVersion='" + deviceVersion + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", deviceChannel='" + deviceChannel + '\'' +
                ", clientId='" + clientId + '\'' +
                '}';
    }
}
