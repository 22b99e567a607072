package app.core;

import android.content.Context;
import android.location.LocationManager;

import androidx.core.location.LocationManagerCompat;

/**
 * Whether the phone's location setting is on (BLE scans and Wi-Fi lists need it).
 */
public final class LocationUtils {
    private LocationUtils() {
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && LocationManagerCompat.isLocationEnabled(manager);
    }

    public static boolean isLocationEnabled() {
        return isLocationEnabled(AppContext.getContext());
    }
}
