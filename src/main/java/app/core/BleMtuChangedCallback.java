/*
 * Both results do nothing unless overridden, so subclasses override only the one they need.
 */
package app.core;

import com.torsazo.ticpod.ble.fastble.exception.BleException;

/**
 * Result of EarbudsBleManager.setMtu.
 */
public abstract class BleMtuChangedCallback {

    public void onSetMTUFailure(BleException exception) {
    }

    public void onMtuChanged(int mtu) {
    }
}
