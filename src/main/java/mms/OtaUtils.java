package mms;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import app.core.PrefsHelper;

/**
 * Upgrade helpers: the upgrade needs Bluetooth on; the versions the user skipped or was told of
 * are kept in the earbuds' preferences.
 */
public class OtaUtils {

    private static final String PREFS = "ticpod_service_fastpair";

    public static boolean isEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Turns Bluetooth on; false when there is no adapter or it refuses.
     */
    @SuppressWarnings("MissingPermission")
    public static boolean enable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && (adapter.isEnabled() || adapter.enable());
    }

    public static void saveSkippedVersion(Context context, String version) {
        PrefsHelper.putString(context, PREFS, "ota_skipped_version", version);
    }

    public static void saveNotifiedVersion(Context context, String version) {
        PrefsHelper.putString(context, PREFS, "ota_notified_version", version);
    }
}
