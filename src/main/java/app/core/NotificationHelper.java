package app.core;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Whether this app may read the phone's notifications (notification-listener access).
 */
public final class NotificationHelper {
    public static boolean isListenerEnabled(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }
}
