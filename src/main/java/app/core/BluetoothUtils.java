/*
 * Gets the device's BluetoothAdapter. From Jelly Bean MR2 on, it comes from the BluetoothManager
 * system service; on earlier releases it comes from the static default adapter.
 */
package app.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;

public class BluetoothUtils {
    public static BluetoothAdapter getBluetoothAdapter(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return BluetoothUtils.getBluetoothManager(context).getAdapter();
        }
        return BluetoothAdapter.getDefaultAdapter();
    }

    public static BluetoothManager getBluetoothManager(Context context) {
        // "bluetooth" is the system service name for BluetoothManager; the cast depends on that
        // match.
        return (BluetoothManager)context.getSystemService("bluetooth");
    }
}
