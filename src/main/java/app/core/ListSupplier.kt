package app.core

import app.core.GaiaBlePresenter.Scanner.ScanResult as ScannedDevice
import java.util.concurrent.Callable

/**
 * Supply an empty ble device list.
 */
object ListSupplier : Callable<ArrayList<ScannedDevice>> {
    override fun call(): ArrayList<ScannedDevice> {
        // Returns a fresh list on each call, so separate accumulations never share state.
        return ArrayList()
    }
}
