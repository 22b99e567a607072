package app.core;

import com.torsazo.companion.aw.ui.house.model.DeviceItem;

/**
 * The "sync_state" push: a device's new state.
 */
public class SyncStateInfo {
    public DeviceItem.DeviceState state;
}
