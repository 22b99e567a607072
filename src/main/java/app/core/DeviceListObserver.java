package app.core;

/**
 * Hears a change of the bound recorders.
 */
public interface DeviceListObserver {
    void onDeviceListChanged();
}
