package app.core;

import com.torsatec.penblesdk.entity.BleDevice;

/**
 * Hears each recorder pen a scan finds.
 */
public interface ScanListener {
    void onDeviceFound(BleDevice device);
}
