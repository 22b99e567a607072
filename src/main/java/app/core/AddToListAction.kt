package app.core

import app.core.GaiaBlePresenter.Scanner.ScanResult as ScannedDevice
import rx.functions.Action1

/**
 * Add the given ble device into list.
 */
class AddToListAction(private val list: ArrayList<ScannedDevice>) : Action1<ScannedDevice> {
    override fun call(t: ScannedDevice) {
        // Changes the caller's list in place, and a duplicate is added again.
        list.add(t)
    }
}
