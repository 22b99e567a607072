/*
 * Builds a scanner object whose methods share one ScanCallback and one listener field: the
 * callback reads the field at each result, and close() only clears it. The system LE scanner is
 * looked up again on every call, so a scan begins only if setListener gets a non-null listener
 * while an adapter exists and Bluetooth is on. Stopping goes through the same callback object that
 * started the scan.
 */
package app.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;

/**
 * Makes the LE scanner of the upgrade screens. setListener starts a scan that reports to the
 * listener (onReady, then onDataReceived per result); start() stops it (onStopped) and close()
 * drops the listener.
 */
public class BleScannerFactory {

    public static StreamController create(Context context) {
        return new StreamController() {
            private BluetoothCallbackListener listener;
            private final ScanCallback callback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    // A local copy keeps the null check and the call on one reference even if
                    // close() clears the field meanwhile.
                    BluetoothCallbackListener l = listener;
                    if (l != null) {
                        // With no scan record the listener gets null as the payload.
                        l.onDataReceived(result.getDevice(), result.getRssi(),
                                result.getScanRecord() == null ? null : result.getScanRecord().getBytes());
                    }
                }
            };

            private BluetoothLeScanner scanner() {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                // Null when there is no adapter or Bluetooth is off; callers then skip the
                // scanner.
                return adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
            }

            @Override
            public void setListener(BluetoothCallbackListener callbackListener) {
                listener = callbackListener;
                BluetoothLeScanner scanner = scanner();
                // When this fails, the listener is still stored but gets no onReady and no scan
                // runs.
                if (scanner != null && listener != null) {
                    listener.onReady();
                    scanner.startScan(callback);
                }
            }

            @Override
            public void start() {
                BluetoothLeScanner scanner = scanner();
                if (scanner != null) {
                    // stopScan matches the scan by this callback instance, which is why it is a
                    // single field.
                    scanner.stopScan(callback);
                }
                // onStopped fires even when Bluetooth is off and nothing was stopped.
                if (listener != null) {
                    listener.onStopped();
                }
            }

            @Override
            public void close() {
                listener = null;
            }
        };
    }
}
