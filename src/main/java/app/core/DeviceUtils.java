package app.core;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Identifiers and labels of this phone and of the smart devices it controls.
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /**
     * The phone's Android id, sent as device_id with the web pages' cookies.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Firmware version as shown to the user: "V" in front of the number; null gives "".
     */
    public static String formatVersion(String version) {
        if (TextUtils.isEmpty(version)) {
            return "";
        }
        return version.startsWith("V") || version.startsWith("v") ? version : "V" + version;
    }

    /**
     * A plug announces its local control service under its id (a DeviceItem's client id).
     */
    public static String getNsdServiceName(DeviceEntity device) {
        return device.getId();
    }
}
