package app.core;

import android.bluetooth.BluetoothGattService;

import java.util.List;
import java.util.UUID;

/** Log text of GATT services and characteristics. */
public final class CharacteristicUtil {
    private CharacteristicUtil() {
    }

    /** A 16-bit UUID of the Bluetooth base form shows as its four hex digits, any other whole. */
    public static String uuidToString(UUID uuid) {
        if (uuid == null) {
            return "null";
        }
        String text = uuid.toString();
        return text.endsWith("-0000-1000-8000-00805f9b34fb") && text.startsWith("0000")
                ? text.substring(4, 8).toUpperCase() : text;
    }

    public static String formatServices(List<BluetoothGattService> services) {
        StringBuilder text = new StringBuilder("[");
        if (services != null) {
            for (BluetoothGattService service : services) {
                if (text.length() > 1) {
                    text.append(',');
                }
                text.append(uuidToString(service.getUuid()));
            }
        }
        return text.append(']').toString();
    }
}
