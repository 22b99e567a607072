package app.core;

import com.torsazo.ticpod.ble.fastble.exception.BleException;

/**
 * Listener of one GATT operation of the earbuds' pairing session (notify, write, read, MTU),
 * run through the retrying tasks. Every call does nothing unless overridden.
 */
public interface BleCallback {

    default void onSuccess() {
    }

    default void onFailure(BleException exception) {
    }

    default void onNotify(byte[] data) {
    }

    default void onWriteProgress(int current, int total, byte[] justWrite) {
    }

    default void onRead(byte[] data) {
    }

    default void onMtuChanged(int mtu) {
    }

    /**
     * A write of a settings page reached the earbuds.
     */
    default void onWriteSuccess(int current, int total, byte[] justWrite) {
    }

    /**
     * A write of a settings page failed.
     */
    default void onOperateFailure(BleException exception) {
    }

    /**
     * Every retry failed.
     */
    default void onRetryExhausted() {
    }
}
