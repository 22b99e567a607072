/*
 * Abstract receiver that subclasses implement to take each GattEvent result.
 */
package app.core;

public abstract class GattEventCallback {
    public abstract void onResult(GattEvent event);
}
