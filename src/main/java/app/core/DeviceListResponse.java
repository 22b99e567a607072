/*
 * Gson-mapped server reply for a device list: status, error code and message come from the named
 * JSON keys, alongside device items and room names.
 */
package app.core;

import com.torsazo.android.common.json.JsonBean;
import com.torsazo.companion.aw.ui.house.model.DeviceItem;

import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

public class DeviceListResponse implements JsonBean {

    @SerializedName("status")
    public String status;

    @SerializedName("err_code")
    public int errCode;

    @SerializedName("err_msg")
    public String errMsg;

    /**
     * Unlike the fields above, devices has no SerializedName annotation.
     */
    public ArrayList<DeviceItem> devices;

    /**
     * Without SerializedName, this field maps to the JSON key "rooms" under Gson's default field
     * naming.
     */
    public ArrayList<String> rooms;

}
