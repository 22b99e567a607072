package app.core

import com.torsazo.companion.ticpod.ota.csr.twogen.PairFilterDevice
import app.core.GaiaBlePresenter.Scanner.ScanResult as ScannedDevice
import rx.functions.Func1

/**
 * Keeps only devices whose parsed advertisement value equals "FDA7".
 */
object ServiceUuidFilter : Func1<ScannedDevice, Boolean> {
    override fun call(t: ScannedDevice): Boolean {
        val deviceInfo = PairFilterDevice(t.device, t)
        // Exact, case-sensitive match, so a null fakeName simply fails the filter.
        return "FDA7" == deviceInfo.fakeName
    }
}
