package app.core;

/**
 * Hears when the iOS peer's Bluetooth link comes up or goes down.
 */
public interface BluetoothServer {
    void onConnected();

    void onDisconnected();
}
