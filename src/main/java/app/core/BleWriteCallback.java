package app.core;

import com.torsazo.ticpod.ble.fastble.exception.BleException;

/**
 * Result of a characteristic write started by EarbudsBleManager.write. A write split into packets
 * reports every packet with its number (1-based) and the packet count; a single write reports
 * current = total = 1 on success and onWriteFailure(exception) on failure.
 */
public abstract class BleWriteCallback {

    public void onWriteSuccess(int current, int total, byte[] justWrite) {
    }

    public void onWriteFailure(BleException exception) {
    }

    /**
     * One packet of a split write failed; the packets after it are still sent.
     */
    public void onWriteFailure(BleException exception, int current, int total) {
    }
}
