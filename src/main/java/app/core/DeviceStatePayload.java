package app.core;

import com.torsazo.companion.aw.ui.house.model.DeviceItem;

/**
 * The "sync_state" push as the house card reads it: which device, where it is and its new state.
 */
public class DeviceStatePayload {
    public int id;
    public String room;
    public String zone;
    public DeviceItem.DeviceState state;
}
