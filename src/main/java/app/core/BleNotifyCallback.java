package app.core;

import com.torsazo.ticpod.ble.fastble.exception.BleException;

/**
 * Hears a notification subscription started by EarbudsBleManager.notify: whether it was set up, and
 * each value the characteristic sends. Being a read callback too, it can also take a read result.
 */
public abstract class BleNotifyCallback extends BleReadCallback {

    public void onNotifySuccess() {
    }

    public void onNotifyFailure(BleException exception) {
    }

    public void onCharacteristicChanged(byte[] data) {
    }
}
