/*
 * Answers whether the phone has a connected network, opens the system wireless settings, and logs
 * connectivity changes through one process-wide receiver. The receiver keeps the last state it saw
 * in connected, so only real changes are logged.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Log;

/**
 * Network state of the phone.
 */
public final class NetworkUtils {
    private static final String TAG = "NetworkUtils";

    private static BroadcastReceiver receiver;
    private static volatile boolean connected;

    private NetworkUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        // A null context counts as offline rather than failing.
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static boolean isAvailable(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * Opens the system's network settings so the user can connect.
     */
    public static void promptNetworkSettings(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // Needed to start an activity from a context that is not an Activity, such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Logs connectivity changes; registered once per process.
     */
    public static synchronized void registerReceiver(Context context) {
        // The receiver is created at most once; later calls, and calls with a null context, return
        // at once.
        if (receiver != null || context == null) {
            return;
        }
        // Registering on the application context keeps the receiver from holding a shorter-lived
        // context; the given context is used if it has none.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        connected = isNetworkAvailable(appContext);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // The state is read again from ConnectivityManager rather than from the
                // broadcast's extras.
                boolean now = isNetworkAvailable(appContext);
                if (now != connected) {
                    connected = now;
                    Log.i(TAG, "network connected: " + now);
                }
            }
        };
        appContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
