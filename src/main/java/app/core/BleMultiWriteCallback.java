package app.core;

/**
 * Write callback for writes that may go out in several packets.
 */
public abstract class BleMultiWriteCallback extends BleWriteCallback {
}
