package app.core;

import com.torsazo.companion.ticpod.ota.csr.twogen.PairFilterDevice;
import com.torsazo.ticpod.ble.fastble.data.BleDevice;

/**
 * Told when a pairing session with earbuds is set up and ready, when the scan sees earbuds, and
 * when the pairing state is reset.
 */
public interface FastPairCallbacks {
    void onReady(PairFilterDevice device, BleDevice bleDevice);

    default void onDeviceFound(PairFilterDevice device) {
    }

    default void onDeviceSelected(PairFilterDevice device) {
    }

    default void onReset() {
    }
}
