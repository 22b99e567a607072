package app.core;

import com.torsazo.android.common.json.JsonBean;
import com.torsazo.companion.aw.ui.house.model.DeviceItem;

import java.util.ArrayList;

public class DeviceListResponse implements JsonBean {

    @JsonKey("status")
    public String status;

    @JsonKey("err_code")
    public int errCode;

    @JsonKey("err_msg")
    public String errMsg;

    /**
     * Unlike the fields above, devices has no JsonKey annotation.
     */
    public ArrayList<DeviceItem> devices;

}
