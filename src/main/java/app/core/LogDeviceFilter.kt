/*
 * Pass-through scan-result predicate that logs each device at debug level and never filters any
 * device out.
 */
package app.core

import app.core.GaiaBlePresenter.Scanner.ScanResult as ScannedDevice
import rx.functions.Func1

object LogDeviceFilter : Func1<ScannedDevice, Boolean> {
    override fun call(t: ScannedDevice): Boolean {
        Logger.debug("Csr2GenPairController", t.toString())
        return true
    }
}
