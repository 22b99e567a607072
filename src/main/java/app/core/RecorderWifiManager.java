/*
 * Runs a status machine of DISCONNECTED, CONNECTING and CONNECTED for one Wi-Fi network. connect
 * adds and enables the network, sets CONNECTING and posts a timeout. System broadcasts then move
 * the status to CONNECTED when the phone reaches that SSID. They move it back to DISCONNECTED on
 * an authentication error, a lost link or the timeout. Each status change is reported along with
 * the matching listener event, and the receiver only starts hearing broadcasts after the first
 * connect call.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.torsatec.penblesdk.entity.WifiStatus;

/**
 * Joins the phone to the recorder's hotspot and reports the link: connected to that network,
 * disconnected, failed (refused network, wrong password), timed out, scan finished, and each
 * change of status.
 */
public class RecorderWifiManager {

    public interface Listener {
        void onWifiConnected();

        void onWifiDisconnected();

        void onConnectFail();

        void onConnectTimeout();

        void onWifiScanFinish();

        void onWifiStatusChange(WifiStatus oldStatus, WifiStatus newStatus);
    }

    private final Context context;
    private final WifiManager wifiManager;
    /**
     * Uses a main-thread handler, so the timeout and the immediate connected report run on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;
    private String ssid;
    private WifiStatus status = WifiStatus.DISCONNECTED;
    private boolean receiverRegistered;
    /**
     * Runs only if the link never came up. With no listener set it does nothing, and the status
     * stays CONNECTING.
     */
    private final Runnable timeout = () -> {
        if (status != WifiStatus.CONNECTED && listener != null) {
            setStatus(WifiStatus.DISCONNECTED);
            listener.onConnectTimeout();
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                if (listener != null) {
                    listener.onWifiScanFinish();
                }
            } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
                // An authentication error only counts while connecting. It ends the attempt early
                // and cancels the timeout.
                if (intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0) == WifiManager.ERROR_AUTHENTICATING
                        && status == WifiStatus.CONNECTING && listener != null) {
                    handler.removeCallbacks(timeout);
                    setStatus(WifiStatus.DISCONNECTED);
                    listener.onConnectFail();
                }
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (info == null) {
                    return;
                }
                if (info.isConnected() && isOnHotspot()) {
                    handler.removeCallbacks(timeout);
                    // Reported only on a change, so repeated broadcasts for the same link give one
                    // onWifiConnected.
                    if (status != WifiStatus.CONNECTED) {
                        setStatus(WifiStatus.CONNECTED);
                        if (listener != null) {
                            listener.onWifiConnected();
                        }
                    }
                } else if (!info.isConnected() && status == WifiStatus.CONNECTED) {
                    // A drop is reported only from CONNECTED. A drop while still connecting is
                    // left to the timeout.
                    setStatus(WifiStatus.DISCONNECTED);
                    if (listener != null) {
                        listener.onWifiDisconnected();
                    }
                }
            }
        }
    };

    public RecorderWifiManager(Context context) {
        // Keeps the application context, so holding it does not keep a caller's activity alive.
        this.context = context.getApplicationContext();
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    public void setEventSink(Listener listener) {
        this.listener = listener;
    }

    private void setStatus(WifiStatus newStatus) {
        WifiStatus old = status;
        status = newStatus;
        // Only real changes are reported, so DISCONNECTED to DISCONNECTED stays silent.
        if (old != newStatus && listener != null) {
            listener.onWifiStatusChange(old, newStatus);
        }
    }

    private boolean isOnHotspot() {
        WifiInfo info = wifiManager.getConnectionInfo();
        // The system reports the SSID in double quotes, so the stored name is quoted before
        // comparing. Rec01 is matched as "Rec01".
        return info != null && ssid != null && ("\"" + ssid + "\"").equals(info.getSSID());
    }

    /**
     * Joins the network ssid (type 1: WPA with the password); false when the phone refuses it.
     * The result comes to the listener, at the latest after timeoutMillis.
     */
    public boolean connect(String ssid, String password, int type, int timeoutMillis) {
        // Stored first, so the receiver's hotspot check compares against the new network.
        this.ssid = ssid;
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            context.registerReceiver(receiver, filter);
            receiverRegistered = true;
        }
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        // Type 1 sets a quoted WPA pre-shared key, and any other type is joined as an open
        // network.
        if (type == 1) {
            config.preSharedKey = "\"" + password + "\"";
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        int networkId = wifiManager.addNetwork(config);
        // addNetwork gives -1 on failure, and enableNetwork with true also disables the other
        // networks.
        if (networkId < 0 || !wifiManager.enableNetwork(networkId, true)) {
            return false;
        }
        setStatus(WifiStatus.CONNECTING);
        handler.postDelayed(timeout, timeoutMillis);
        // If the phone is already on that network, no state broadcast may follow, so success is
        // reported at once. The report is posted to the main thread rather than called inside
        // connect.
        if (isOnHotspot()) {
            handler.removeCallbacks(timeout);
            setStatus(WifiStatus.CONNECTED);
            if (listener != null) {
                handler.post(listener::onWifiConnected);
            }
        }
        return true;
    }

    public WifiInfo getWifiInfo() {
        // Null unless the phone is on the recorder's network.
        return isOnHotspot() ? wifiManager.getConnectionInfo() : null;
    }

    public boolean isConnected() {
        return status == WifiStatus.CONNECTED;
    }

    public boolean setWifiEnabled(boolean enable) {
        return wifiManager.setWifiEnabled(enable);
    }
}
