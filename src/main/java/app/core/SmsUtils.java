/*
 * Holds the base URI of the SMS content provider and a check of the Android version.
 */
package app.core;

import android.net.Uri;
import android.os.Build;

/**
 * SMS provider facts.
 */
public final class SmsUtils {
    public static final Uri smsUri = Uri.parse("content://sms");

    private SmsUtils() {
    }

    public static boolean isIcsOrLater() {
        // True on API level 14 and above.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
