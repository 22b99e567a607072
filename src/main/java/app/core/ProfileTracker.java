package app.core;

import android.content.Context;

/**
 * Keeps, per pair of earbuds, which pairing type they are, for the settings they offer.
 */
public class ProfileTracker {

    public static void syncSwitches(Context context, String deviceKey, boolean pairTypeOne) {
        PrefsHelper.putBoolean(context, "ticpod_service_fastpair", deviceKey + "_PAIR_TYPE_ONE", pairTypeOne);
    }
}
