package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import java.util.List;

/**
 * 检测GPS信号可用性的实现
 */
public class GpsAvailabilityCheck implements CapabilityCheck {

    public Context context;

    public GpsAvailabilityCheck(Context context) {
        this.context = context;
    }

    /**
     * Returns true if the GPS or passive provider is enabled, or if the device has no GPS
     * hardware. Otherwise the result is isProviderEnabled for GPS.
     */
    @Override
    public boolean test() throws Throwable {
        LocationManager manager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        List<String> plist = manager.getProviders(true);
        boolean hasGps = plist.contains(LocationManager.GPS_PROVIDER);
        boolean passive = plist.contains(LocationManager.PASSIVE_PROVIDER);
        if (hasGps || passive) {
            return true;
        }

        PackageManager pm = context.getPackageManager();
        boolean hasGpsHW = pm.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
        if (!hasGpsHW) {
            return true;
        }

        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
