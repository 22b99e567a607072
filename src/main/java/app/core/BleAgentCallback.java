/*
 * Lists the recorder pen's BLE events as default methods, so a listener overrides only what it
 * needs. Each method of the second group forwards its arguments to the matching first-group
 * method. Overriding a first-group method therefore also catches the event when it is raised under
 * the second name. onDeviceStatus, onSendMoreFailDisconnect, onStorageResult and onFotaResult have
 * no second name.
 */
package app.core;

import com.torsatec.penblesdk.Constants;
import com.torsatec.penblesdk.entity.BleDevice;
import com.torsatec.penblesdk.entity.BluetoothStatus;

/**
 * Hears the recorder pen over BLE. Every event does nothing unless overridden. The second group
 * are the names BleAgentImpl raises the same events under; they pass on to the first.
 */
public interface BleAgentCallback {
    default void onBleConnectFail(Constants.ConnectBleFailed reason) {
    }

    default void onHandshakeWait(long time) {
    }

    default void onScanFail(Constants.ScanFailed reason) {
    }

    default void onScanDevice(BleDevice device) {
    }

    default void onBtStatusChange(BluetoothStatus status) {
    }

    default void onDeviceStatus(DeviceStatus status) {
    }

    /**
     * Has no second-group alias, so only a direct call reaches it.
     */
    default void onSendMoreFailDisconnect() {
    }

    default void onBatteryLevel(int level) {
    }

    default void onChargingChange(boolean charging) {
    }

    default void onRssiChange(int rssi) {
    }

    default void onMtuChange(int mtu, boolean success) {
    }

    default void onWifiModeSwitch(WifiModeResult result) {
    }

    default void onRecordStart(RecordStartResult result) {
    }

    default void onRecordStop(RecordStopResult result) {
    }

    default void onStorageResult(StorageRsp result) {
    }

    default void onFotaResult(FotaResult result) {
    }

    /**
     * Overriding this second name replaces the forward, so onBleConnectFail then no longer hears
     * failures raised as onConnectFailed; the same holds for every alias below.
     */
    default void onConnectFailed(Constants.ConnectBleFailed reason) {
        onBleConnectFail(reason);
    }

    default void onHandshakeTimeoutChanged(long time) {
        onHandshakeWait(time);
    }

    default void onScanFailed(Constants.ScanFailed reason) {
        onScanFail(reason);
    }

    default void onDeviceScanned(BleDevice device) {
        onScanDevice(device);
    }

    default void onStatusChanged(BluetoothStatus status) {
        onBtStatusChange(status);
    }

    default void onBatteryLevelChanged(int level) {
        onBatteryLevel(level);
    }

    default void onChargingChanged(boolean charging) {
        onChargingChange(charging);
    }

    default void onRssiChanged(int rssi) {
        onRssiChange(rssi);
    }

    /**
     * Note the name clash risk: this alias is onMtuChanged, the first-group method is onMtuChange,
     * and the two differ by one letter.
     */
    default void onMtuChanged(int mtu, boolean success) {
        onMtuChange(mtu, success);
    }

    default void onWifiModeChanged(WifiModeResult result) {
        onWifiModeSwitch(result);
    }

    default void onRecordStarted(RecordStartResult result) {
        onRecordStart(result);
    }

    default void onRecordStopped(RecordStopResult result) {
        onRecordStop(result);
    }
}
