package app.core;

/**
 * Told by WatchDeviceManager when its list of bound watches changes; a screen showing one watch
 * closes itself when its watch is gone.
 */
public interface DeviceChangeListener {

    default void onDevicesChanged() {
        finishIfDeviceRemoved();
    }

    void finishIfDeviceRemoved();
}
