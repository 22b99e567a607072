package app.core;

import com.torsazo.ticpod.ble.fastble.exception.BleException;

/**
 * Result of one characteristic read started by EarbudsBleManager.read; both calls come on the main
 * thread and do nothing unless overridden.
 */
public abstract class BleReadCallback {

    public void onReadSuccess(byte[] data) {
    }

    public void onReadFailure(BleException exception) {
    }
}
