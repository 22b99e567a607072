package app.core

import app.core.GaiaBlePresenter.Scanner.ScanResult as ScannedDevice
import rx.functions.Action2

/**
 * Add the second argument into the first list.
 */
object ListAccumulator : Action2<ArrayList<ScannedDevice>, ScannedDevice> {
    override fun call(t1: ArrayList<ScannedDevice>, t2: ScannedDevice) {
        // Changes the first list in place and returns nothing.
        t1.add(t2)
    }
}
