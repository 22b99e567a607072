package app.core;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

/**
 * Wi-Fi names while pairing a plug. An unconfigured plug opens its own access point, whose SSID
 * starts with PLUG_SSID_PREFIX.
 */
public final class WifiUtils {
    public static final String PLUG_SSID_PREFIX = "Plug-";

    private WifiUtils() {
    }

    /**
     * Android reports the SSID of the connected network in quotes; they are dropped.
     */
    public static String normalizeSsid(String ssid) {
        if (ssid == null) {
            return "";
        }
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public static boolean isPlugSsid(String ssid) {
        return normalizeSsid(ssid).startsWith(PLUG_SSID_PREFIX);
    }

    /**
     * A network the pairing can use as the plug: a plug access point with a name.
     */
    public static boolean isValidSsid(String ssid) {
        return !TextUtils.isEmpty(ssid) && isPlugSsid(ssid);
    }

    public static boolean isWifiEnabled(WifiManager wifiManager) {
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /**
     * True while the phone is connected to a plug's access point.
     */
    public static boolean isDeviceConnected(WifiManager wifiManager) {
        if (wifiManager == null) {
            return false;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        return info != null && info.getNetworkId() != -1 && isPlugSsid(info.getSSID());
    }
}
