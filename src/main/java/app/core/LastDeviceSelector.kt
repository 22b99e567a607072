package app.core

import android.bluetooth.BluetoothDevice
import app.core.GaiaBlePresenter.Scanner.ScanResult as ScannedDevice
import rx.functions.Func1

/**
 * Select the last device under all found ticpod device.
 */
object LastDeviceSelector : Func1<Map.Entry<BluetoothDevice, Set<ScannedDevice>>, ScannedDevice> {
    /**
     * Throws NoSuchElementException on an empty set; "last" follows the set's iteration order.
     */
    override fun call(t: Map.Entry<BluetoothDevice, Set<ScannedDevice>>): ScannedDevice {
        return t.value.toTypedArray().last()
    }
}
