/*
 * Envelope for API replies deserialized by Gson: status_code and status_desc fill code and desc,
 * and data holds the typed payload.
 */
package app.core;

import com.google.gson.annotations.SerializedName;
import com.torsazo.android.common.json.JsonBean;

/**
 * api返回的数据
 */
public class ScenarioResponse<T> implements JsonBean {

    @SerializedName("status_code") private int code;
    @SerializedName("status_desc") private String desc;
    private T data;

    public boolean isSuccess() {
        // A reply without status_code also counts as success, because the int field keeps its
        // default of 0.
        return code == 0;
    }

    public String getStatusDesc(){
        return desc;
    }

    public T getData() {
        return data;
    }
}
