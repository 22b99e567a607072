package app.core;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

/**
 * Joins a plug's open access point; the NETWORK_STATE_CHANGED broadcast tells when it is done.
 */
public class WifiConnector {
    public void connect(WifiManager wifiManager, String ssid) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + WifiUtils.normalizeSsid(ssid) + "\"";
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        int networkId = wifiManager.addNetwork(config);
        if (networkId != -1) {
            wifiManager.disconnect();
            wifiManager.enableNetwork(networkId, true);
            wifiManager.reconnect();
        }
    }
}
