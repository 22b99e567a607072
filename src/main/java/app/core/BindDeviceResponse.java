package app.core;

import com.torsazo.companion.aw.ui.house.model.DeviceItem;

/**
 * Whether a newly configured plug is bound to the account yet, and the device once it is.
 */
public class BindDeviceResponse extends SmartHomeResponse {
    public boolean bind;
    public DeviceItem device;

    @Override
    public String toString() {
        return "BindDeviceResponse{errCode=" + errCode + ", bind=" + bind + ", device=" + device + '}';
    }
}
