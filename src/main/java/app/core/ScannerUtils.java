package app.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Scanner housekeeping of the pairing service: its restart, and the platform scanner
 * registration (scanner id) that a scan left behind when it did not stop cleanly.
 */
public class ScannerUtils {

    /**
     * Starts the pairing service of this package again.
     */
    public static void startRestartService(Context context, String packageName) {
        Intent intent = new Intent();
        intent.setClassName(packageName, "com.torsazo.ticpod.service.PairService");
        context.startService(intent);
    }

    /**
     * The platform's id of the scanner behind this callback, or -1.
     */
    public static int getScannerId(ScanCallback callback) {
        try {
            BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
            Field clients = BluetoothLeScanner.class.getDeclaredField("mLeScanClients");
            clients.setAccessible(true);
            Object wrapper = ((Map<?, ?>) clients.get(scanner)).get(callback);
            if (wrapper == null) {
                return -1;
            }
            Field id = wrapper.getClass().getDeclaredField("mScannerId");
            id.setAccessible(true);
            return id.getInt(wrapper);
        } catch (Exception | LinkageError e) {
            return -1;
        }
    }

    /**
     * Frees a platform scanner registration by its id.
     */
    public static void releaseScannerId(int scannerId) {
        try {
            Method getGatt = BluetoothAdapter.class.getDeclaredMethod("getBluetoothGatt");
            getGatt.setAccessible(true);
            Object gatt = getGatt.invoke(BluetoothAdapter.getDefaultAdapter());
            if (gatt != null) {
                gatt.getClass().getMethod("unregisterScanner", int.class).invoke(gatt, scannerId);
            }
        } catch (Exception | LinkageError e) {
            Logger.w("ScannerUtils", "releaseScannerId " + scannerId + ": " + e);
        }
    }

    /**
     * Frees the registration the last scan left (its id is kept in the earbuds preferences).
     */
    public static void resetBleState() {
        Context context = AppContext.getContext();
        int scannerId = PrefsHelper.getInt(context, "ticpod_service_fastpair", "_key_scanner_id", -1);
        if (scannerId != -1) {
            releaseScannerId(scannerId);
            PrefsHelper.putInt(context, "ticpod_service_fastpair", "_key_scanner_id", -1);
        }
    }
}
