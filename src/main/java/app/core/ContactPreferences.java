package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Contact sync state (prefs "contact_sync"): whether the contacts permission was granted at the
 * last sync and whether the user has seen the permission notice.
 */
public final class ContactPreferences {
    private ContactPreferences() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("contact_sync", Context.MODE_PRIVATE);
    }

    public static boolean isPermissionGranted(Context context) {
        return prefs(context).getBoolean("permission_granted", false);
    }

    public static void setPermissionState(Context context, boolean granted) {
        prefs(context).edit().putBoolean("permission_granted", granted).apply();
    }

    public static void setMessageSeen(Context context, boolean seen) {
        prefs(context).edit().putBoolean("message_seen", seen).apply();
    }
}
