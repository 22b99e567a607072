/*
 * Contract to set a Bluetooth callback listener, start, and close.
 */
package app.core;

public interface StreamController {

    abstract void setListener(BluetoothCallbackListener callbackListener);

    abstract void start();

    abstract void close();

}
