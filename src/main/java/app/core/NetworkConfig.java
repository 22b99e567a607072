package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.torsazo.companion.aw.base.ServerSettings;

/** Network settings of the speech SDK. */
public final class NetworkConfig {
    public static final String SERVER_URL = "wss://speech.example";
    public static volatile int connectTimeout = 8000;
    public static volatile int readTimeout = 15000;
    public static volatile boolean pingEnabled = true;
    /** Keep the websocket open after a result, for the next recognition. */
    public static volatile boolean keepAlive = false;

    private NetworkConfig() {
    }

    public static boolean isKeepAlive() {
        return keepAlive;
    }

    /** Prefix of the "source" sent with each recognition. */
    public static String getSourcePrefix() {
        return "android";
    }

    /** The speech server, as ServerSettings gives it. */
    public static String getServerUrl() {
        return ServerSettings.url(SERVER_URL);
    }

    /**
     * -1 without a connection, 2 on wifi, ethernet or LTE and faster, 1 on 3G, 0 on slower mobile
     * networks.
     */
    public static int getNetworkSpeed(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 2;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 0;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 1;
            default:
                return 2;
        }
    }
}
