/*
 * Scan-result predicate for an Rx filter. It lets through devices already bonded on either classic
 * address, and otherwise only devices whose estimated distance is at most fifteen.
 */
package app.core

import android.bluetooth.BluetoothDevice
import com.torsazo.companion.ticpod.ota.csr.twogen.PairFilterDevice
import app.core.GaiaBlePresenter.Scanner.ScanResult as ScannedDevice
import rx.functions.Func1

class DistanceFilter(private val calculator: DistanceCalculator) : Func1<ScannedDevice, Boolean> {
    override fun call(t: ScannedDevice): Boolean {
        val device = PairFilterDevice(t.device, t)
        // Bonded devices skip the distance estimate, so a paired device is kept even when its
        // signal is weak.
        if (device.classicDevice.bondState == BluetoothDevice.BOND_BONDED || device.classicDevice2.bondState == BluetoothDevice.BOND_BONDED) {
            return true
        }
        // The injected calculator turns RSSI and transmit power into a distance. The check below
        // is inclusive, so a distance of exactly 15 still passes.
        val distance = calculator.distance(t.rssi, t.txPower)
        Logger.info("Csr2GenPairController", "filterBleDevice: distance = $distance, ${device.classicDevice} :: ${device.classicDevice2}")
        return distance <= MAX_DISTANCE_IN_METER
    }

    companion object {
        private const val MAX_DISTANCE_IN_METER = 15
    }
}
