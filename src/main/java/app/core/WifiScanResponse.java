package app.core;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi networks a plug sees, as it reports them from its access point (SSIDs in Base64).
 */
public class WifiScanResponse {
    @SerializedName("device_scan")
    public List<Entry> deviceScan = new ArrayList<>();

    public static class Entry {
        public String ssid;
        public int signal;
        public int encryption;
        public int cipher;
    }
}
