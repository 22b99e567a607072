package app.core;

import android.content.Context;

/**
 * Whether the band's own platform (its home, without the WeChat sport link) serves this account:
 * everywhere but the China region.
 */
public final class PlatformUtils {
    public static boolean isAvailable(Context context) {
        return !"CN".equalsIgnoreCase(UserSession.getRegion());
    }
}
