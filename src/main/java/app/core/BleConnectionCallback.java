package app.core;

/**
 * Hears one BleConnector link: connection, service discovery, MTU (as usable payload bytes),
 * notification set-up, each write's GATT status and each value the device sends.
 */
public interface BleConnectionCallback {
    void onConnectionChanged(boolean connected);

    void onServicesDiscovered(int status);

    void onMtuChanged(int status, int mtu);

    void onNotifyEnabled(int status);

    void onWriteResult(int result);

    void onReceive(byte[] data);
}
