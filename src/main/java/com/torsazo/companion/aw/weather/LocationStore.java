/*
 * Keeps one LocationStore per application context and rebuilds it when a different one is passed.
 * On refresh, getAddress takes the newest cached fix across enabled providers and turns it into a
 * locality, falling back to coordinates; otherwise it returns the saved string, which saveAddress
 * alone writes. No new fix is ever requested, so a refresh with no cached fix yields the saved
 * value.
 */
package com.torsazo.companion.aw.weather;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.torsazo.android.common.utils.LogUtil;

import java.util.List;
import java.util.Locale;

/**
 * The place the weather is for: the locality of the watch's last known location (its coordinates
 * "lat,lng" where no geocoder answers), kept in prefs "weather_location".
 */
public class LocationStore {
  private static final String TAG = "LocationStore";
  private static LocationStore instance;

  private final Context context;
  private final SharedPreferences prefs;

  private LocationStore(Context context) {
    this.context = context.getApplicationContext();
    prefs = this.context.getSharedPreferences("weather_location", Context.MODE_PRIVATE);
  }

  public static synchronized LocationStore getInstance(Context context) {
    if (instance == null || instance.context != context.getApplicationContext()) {
      instance = new LocationStore(context);
    }
    return instance;
  }

  /**
   * With refresh, the address is worked out again from the last known location (the stored one
   * without permission or location); it is stored by saveAddress once its weather is.
   */
  public String getAddress(boolean refresh) {
    if (refresh) {
      Location location = lastKnownLocation();
      if (location != null) {
        return toAddress(location);
      }
    }
    // Returns "" when nothing has been saved yet.
    return prefs.getString("address", "");
  }

  public void saveAddress(String address) {
    prefs.edit().putString("address", address).apply();
  }

  private Location lastKnownLocation() {
    // Either permission is enough to go on; with only coarse location granted, the cached fixes
    // may be less precise.
    if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
        != PackageManager.PERMISSION_GRANTED
        && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
        != PackageManager.PERMISSION_GRANTED) {
      LogUtil.d(TAG, "no location permission");
      return null;
    }
    LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    Location best = null;
    // getProviders(true) lists only enabled providers, and among their cached fixes the latest
    // getTime wins. For example, gps at 10:00 and network at 10:05 gives the network fix.
    for (String provider : lm.getProviders(true)) {
      Location l = lm.getLastKnownLocation(provider);
      if (l != null && (best == null || l.getTime() > best.getTime())) {
        best = l;
      }
    }
    return best;
  }

  private String toAddress(Location location) {
    try {
      if (Geocoder.isPresent()) {
        // This getFromLocation overload blocks until the geocoder answers, so getAddress(true)
        // blocks its caller too.
        List<Address> list = new Geocoder(context, Locale.getDefault())
            .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        if (list != null && !list.isEmpty() && list.get(0).getLocality() != null) {
          return list.get(0).getLocality();
        }
      }
    } catch (Exception e) {
      LogUtil.d(TAG, "geocoder failed", e);
    }
    // Locale.ROOT keeps the decimal point a dot whatever the device language. For example,
    // 51.50731 and -0.12762 become "51.5073,-0.1276".
    return String.format(Locale.ROOT, "%.4f,%.4f", location.getLatitude(), location.getLongitude());
  }
}
