package app.core;

import com.torsazo.companion.aw.ui.house.model.DeviceItem;

/**
 * The cloud's answer to a power command: the device's state after it.
 */
public class CloudControlResponse extends SmartHomeResponse {
    public DeviceItem.DeviceState state;

    @Override
    public String toString() {
        return "CloudControlResponse{errCode=" + errCode + ", state=" + state + '}';
    }
}
