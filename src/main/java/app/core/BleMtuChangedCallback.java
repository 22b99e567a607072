package app.core;

import com.torsazo.ticpod.ble.fastble.exception.BleException;

/**
 * Result of BleManager3.setMtu.
 */
public abstract class BleMtuChangedCallback {

    public void onSetMTUFailure(BleException exception) {
    }

    public void onMtuChanged(int mtu) {
    }
}
