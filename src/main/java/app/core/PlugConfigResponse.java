package app.core;

import com.torsazo.android.common.json.JsonBean;

/**
 * JSON bean; each annotated field maps to the snake_case key named on it.
 */
public class PlugConfigResponse implements JsonBean {
    @JsonField("client_id")
    public String clientId;

    @JsonField("device_channel")
    public String deviceChannel;

    @JsonField("device_model")
    public String deviceModel;

    @JsonField("device_type")
    public String deviceType;

    @JsonField("device_version")
    public String deviceVersion;

    @JsonField("status_code")
    public int statusCode;
    /**
     * Has no JsonField annotation, unlike the other fields.
     */
    public String v;

    @Override
    public String toString() {
        // Includes every field, v among them.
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
