/*
 * Drives one link through EarbudsBleManager: connect stores the classic device and both callbacks
 * and starts a scan; scanCallback matches an advertisement, stops the scan and connects;
 * connectCallback keeps the device or reports the loss. The released flag, shared by every
 * callback, keeps late callbacks after disconnect or release from calling onLost, and a link that
 * comes up after release is closed. reconnect does nothing until connect has stored a classic
 * device.
 */
package app.core

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import com.torsazo.companion.ticpod.ota.csr.twogen.PairFilterDevice
import com.torsazo.ticpod.ble.fastble.data.BleDevice
import com.torsazo.ticpod.ble.fastble.exception.BleException

/**
 * The BLE link to the earbuds of one classic (audio) device: scans for the earbuds' advertisement
 * that names that classic address, connects to it, and keeps it as connectedDevice.
 * onLost runs when no such earbuds are found, the connection fails or drops; onConnected when
 * the link is up.
 */
class DeviceConnector {

    var connectedDevice: BleDevice? = null
        private set
    var pairFilterDevice: PairFilterDevice? = null
        private set
    private var classicDevice: BluetoothDevice? = null
    private var onLost: Runnable? = null
    private var onConnected: Runnable? = null
    /**
     * Set by disconnect and release, and cleared only by connect.
     */
    private var released = false

    fun connect(activity: Activity, device: BluetoothDevice, onLost: Runnable, onConnected: Runnable) {
        classicDevice = device
        this.onLost = onLost
        this.onConnected = onConnected
        released = false
        // Cleared so onScanFinished can tell whether this scan found a match.
        pairFilterDevice = null
        EarbudsBleManager.getInstance().startScan(scanCallback)
    }

    fun reconnect() {
        // Rescans only when connect has run and no link is up; released is not touched, so after
        // disconnect or release this scan's outcome stays unreported.
        if (classicDevice != null && connectedDevice == null) {
            pairFilterDevice = null
            EarbudsBleManager.getInstance().startScan(scanCallback)
        }
    }

    private val scanCallback = object : BleScanCallback() {
        override fun onScanning(device: BleDevice) {
            val result = GaiaBlePresenter.Scanner.ScanResult.from(device.device, device.rssi, 0, device.scanRecord, device.timestamp)
            // Only advertisement data of 20 or 26 bytes is parsed; any other advertisement is
            // skipped.
            if (result.data == null || (result.data.size != 20 && result.data.size != 26)) return
            val filterDevice = PairFilterDevice(device.device, result)
            val address = classicDevice?.address
            // The advertisement can carry two classic addresses, and matching either one counts.
            if (address == filterDevice.classicDevice?.address || address == filterDevice.classicDevice2?.address) {
                pairFilterDevice = filterDevice
                // The scan is stopped before connecting, and with pairFilterDevice already set,
                // this scan's finish report does not call onLost.
                EarbudsBleManager.getInstance().stopScan()
                EarbudsBleManager.getInstance().connect(device, connectCallback)
            }
        }

        override fun onScanFinished(devices: MutableList<BleDevice>?) {
            // Reports a loss when the scan ended without a match, unless the connector was
            // released meanwhile.
            if (pairFilterDevice == null && !released) onLost?.run()
        }
    }

    private val connectCallback = object : BleConnectCallback() {
        override fun onStartConnect(gatt: BluetoothGatt?) {}

        override fun onConnectFail(bleDevice: BleDevice?, exception: BleException?) {
            if (!released) onLost?.run()
        }

        override fun onConnectSuccess(bleDevice: BleDevice?, gatt: BluetoothGatt?, status: Int) {
            // A connection that completes after disconnect or release is closed instead of kept.
            if (released) {
                EarbudsBleManager.getInstance().close(bleDevice)
                return
            }
            connectedDevice = bleDevice
            onConnected?.run()
        }

        override fun onDisConnected(isActiveDisConnected: Boolean, bleDevice: BleDevice?, gatt: BluetoothGatt?, status: Int) {
            connectedDevice = null
            // Only a drop not flagged as active, while not released, reports a loss.
            if (!isActiveDisConnected && !released) onLost?.run()
        }
    }

    fun disconnect() {
        released = true
        // Unlike release, this removes just this scan callback, and connectedDevice is cleared
        // later by onDisConnected instead of here.
        EarbudsBleManager.getInstance().removeScanCallback(scanCallback)
        EarbudsBleManager.getInstance().disconnect(connectedDevice)
    }

    /**
     * Drops the link at once, without telling anyone.
     */
    fun release() {
        released = true
        EarbudsBleManager.getInstance().stopScan()
        EarbudsBleManager.getInstance().close(connectedDevice)
        connectedDevice = null
    }
}
