package app.core

import app.core.GaiaBlePresenter.Scanner.ScanResult as ScannedDevice
import rx.functions.Func1

/**
 * Check if the advertisement data of the device is 26 or 20 bytes long.
 */
object AdvDataLengthFilter : Func1<ScannedDevice, Boolean> {
    override fun call(t: ScannedDevice): Boolean {
        // A device without a scan record is rejected rather than throwing.
        val scanRecord = t.scanRecord ?: return false
        return scanRecord.size == 26 || scanRecord.size == 20
    }
}
