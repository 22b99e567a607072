/*
 * Keeps one shared location source. getInstance creates the singleton lazily, and start keeps a
 * context and asks the system LocationManager for updates. The system listener stores each fix as
 * a SpeechLocation and hands it to every registered listener. The started flag links start,
 * setForeground and release, each of which reads it under the object lock. When no provider can be
 * used, listeners get onLocationUnavailable and started stays false, so a later start tries again.
 */
package app.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.torsazo.speech.location.SpeechLocation;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The phone's location from the system LocationManager, handed to every listener. Updates come
 * every minute while the app is in the foreground and every ten minutes in the background.
 */
public class LocationService implements LocationProvider {
    private static final String TAG = "LocationService";
    /**
     * Both intervals are in milliseconds: 60,000 (one minute) in the foreground and 600,000 (ten
     * minutes) in the background.
     */
    private static final long FOREGROUND_INTERVAL_MS = 60 * 1000L;
    private static final long BACKGROUND_INTERVAL_MS = 10 * 60 * 1000L;

    /**
     * volatile lets the double-checked creation in getInstance hand a fully built instance to
     * other threads.
     */
    private static volatile LocationService instance;

    /**
     * A copy-on-write list lets listeners be added or removed from another thread, or during a
     * callback, while a notification loop iterates over a snapshot.
     */
    public final List<LocationListener> listeners = new CopyOnWriteArrayList<>();
    public Context context;
    public boolean started;
    public boolean foreground = true;
    public SpeechLocation location;

    /**
     * Fixes arrive on the main looper (see requestUpdates), and only latitude and longitude are
     * kept from each one.
     */
    private final android.location.LocationListener systemListener = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(Location fix) {
            SpeechLocation speechLocation = new SpeechLocation();
            speechLocation.setPoint(GeoPoint.of(fix.getLatitude(), fix.getLongitude()));
            location = speechLocation;
            for (LocationListener listener : listeners) {
                listener.onLocationChanged(speechLocation);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
            for (LocationListener listener : listeners) {
                listener.onLocationUnavailable();
            }
        }
    };

    public static LocationService getInstance() {
        if (instance == null) {
            synchronized (LocationService.class) {
                if (instance == null) {
                    instance = new LocationService();
                }
            }
        }
        return instance;
    }

    /**
     * Starts the updates once; later calls do nothing until release.
     */
    public synchronized void start(Context context) {
        if (started) {
            return;
        }
        // Keeps the application context when there is one, so the long-lived singleton does not
        // hold on to an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        started = requestUpdates();
    }

    /**
     * Switches the update interval; takes effect at once when started.
     */
    public synchronized void setForeground(boolean foreground) {
        // If the value is unchanged, nothing is re-registered.
        if (this.foreground == foreground) {
            return;
        }
        this.foreground = foreground;
        if (started) {
            // Removes the old request before asking again with the new interval. If no provider is
            // usable at this point, started becomes false and updates stay off.
            locationManager().removeUpdates(systemListener);
            started = requestUpdates();
        }
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private boolean requestUpdates() {
        LocationManager manager = locationManager();
        boolean fine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        boolean coarse = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        String provider = null;
        // GPS needs fine permission and an enabled GPS provider; otherwise the network provider is
        // used with either permission. With only coarse permission, the network provider is chosen
        // even when GPS is on.
        if (manager != null && fine && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else if (manager != null && (fine || coarse) && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        }
        if (provider == null) {
            Log.w(TAG, "no location provider can be used");
            for (LocationListener listener : listeners) {
                listener.onLocationUnavailable();
            }
            return false;
        }
        long interval = foreground ? FOREGROUND_INTERVAL_MS : BACKGROUND_INTERVAL_MS;
        // A minimum distance of 0 means updates follow only the interval, not movement.
        manager.requestLocationUpdates(provider, interval, 0f, systemListener, Looper.getMainLooper());
        return true;
    }

    @Override
    public void addListener(LocationListener listener) {
        // Null and already registered listeners are skipped, so a listener added twice is called
        // once per fix.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(LocationListener listener) {
        listeners.remove(listener);
    }

    @Override
    public synchronized void release() {
        // Clears started so the next start registers again; the stored context is kept.
        if (started) {
            locationManager().removeUpdates(systemListener);
            started = false;
        }
    }

    @Override
    public SpeechLocation getLocation() {
        return location;
    }

    /**
     * Starts the updates with the application's context.
     */
    public void requestLocation() {
        start(AppContext.get());
    }

    /**
     * The last location; null until the first fix.
     */
    public SpeechLocation getLastLocation() {
        return location;
    }
}
