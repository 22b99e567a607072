package app.core;

import com.torsazo.ticpod.ble.fastble.data.BleDevice;

import java.util.List;

/**
 * Hears a BLE scan: when it started, each device as it is seen, and the devices found when it
 * ends. The earbuds scans report fastble devices; the recorder scan reports its pens through
 * onDeviceFound. Every callback does nothing unless overridden.
 */
public abstract class BleScanCallback {

    public void onScanStarted(boolean success) {
    }

    public void onScanning(BleDevice device) {
    }

    public void onScanFinished(List<BleDevice> devices) {
    }

    public void onDeviceFound(com.torsatec.penblesdk.entity.BleDevice device) {
    }
}
