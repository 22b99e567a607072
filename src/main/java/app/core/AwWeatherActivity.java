/*
 * Lets the user keep a list of weather locations and syncs it to a paired watch. The list is
 * stored as one colon-separated string in the "weather" preferences under "weather_key". On start,
 * the activity checks the fine-location permission and then requests a location fix. It also sends
 * the stored string over TransmitionClient on the "/companion/sync_weather_location" path.
 * loadCardItems runs LocationLoadTask in the background to split that string into card items, then
 * hands them to cardItemsListener on the main thread. Permission request code 1 links
 * checkMustPermissions to onActivityResult.
 */
package app.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;

import com.torsazo.companion.aw.perms.PermissionActivity;
import com.torsazo.companion.wear.WearPairingPool;
import com.torsazo.watch.TransmitionClient;
import com.torsazo.companion.weather.WeatherLocationActivity;
import com.torsazo.speech.location.SpeechLocation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AwWeatherActivity extends WeatherLocationActivity
        implements LocationListener {

    /**
     * Returns "" when nothing is saved, which callers treat as having no locations.
     */
    public static String getWeatherKey() {
        return PrefsHelper.getString(AppContext.getContext(), "weather", "weather_key", "");
    }

    /**
     * Replaces the whole stored list, so the value must already hold every location joined by ':'.
     */
    public static void saveWeatherKey(String weatherKey) {
        PrefsHelper.putString(AppContext.getContext(), "weather", "weather_key", weatherKey);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        // Registered here and removed in onDestroy, so the singleton service holds no reference
        // after the activity is gone.
        LocationService.getInstance().addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocationService.getInstance().removeListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs before sending, but sending does not wait for the permission result; an empty key
        // sends nothing.
        checkMustPermissions();
        String weatherKey = getWeatherKey();
        if (!TextUtils.isEmpty(weatherKey)) {
            sendLocationInfo(weatherKey);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public static final String[] LOCATION_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * On API 23 and later without the permission, this shows PermissionActivity with request code
     * 1 and returns without requesting location. The request then happens in onActivityResult once
     * the user grants it. Below API 23 the permission is granted at install, so location is
     * requested directly.
     */
    public final void checkMustPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionUtils.hasPermissions(this, LOCATION_PERMISSIONS)) {
                String permMsg = getString(StringRes.location_permission_tip);
                PermissionActivity.start(this, 1, LOCATION_PERMISSIONS, permMsg, permMsg);
                return;
            }
        }
        LocationService.getInstance().requestLocation();
    }

    @Override
    public boolean isWearDisconnected() {
        return !WearPairingPool.getInstance().isConnected();
    }

    @Override
    public GeoPoint getCurrentLocation() {
        // Returns null until the service has a last known location.
        SpeechLocation location = LocationService.getInstance().getLastLocation();
        if (location != null) {
            return location.getPoint();
        }
        return null;
    }

    @Override
    public void saveLocationInfo(final String locationInfo) {
        saveWeatherKey(locationInfo);
    }

    @Override
    public void sendLocationInfo(final String locationInfo) {
        Logger.debug("AwWeatherActivity", "send location info: " + locationInfo);
        TransmitionClient.getInstance().sendMessage("/companion/sync_weather_location", locationInfo);
    }

    @Override
    public void loadCardItems() {
        // The task is created lazily and kept in the inherited loadTask field, so later calls
        // reuse the same instance.
        if (loadTask == null) {
            loadTask = new LocationLoadTask(getApplicationContext(), cardItemsListener, deviceId);
        }
        loadTask.execute();
    }

    /**
     * Reads the stored location string off the main thread and turns it into card items for the
     * listener.
     */
    public static class LocationLoadTask extends AsyncTask<Object, Object, List<CardItem>> {

        public CardItemsListener listener;
        public String deviceId;

        public LocationLoadTask(Context context, CardItemsListener listener, String deviceId) {
            this.listener = listener;
            this.deviceId = deviceId;
        }

        @Override
        public List<CardItem> doInBackground(Object... param) {
            // A task cancelled before it starts returns null, and onPostExecute then skips the
            // listener.
            if (isCancelled()) {
                return null;
            }
            // Without a device id, the currently paired device's id from WearPairingPool is used.
            if (deviceId == null) {
                deviceId = WearPairingPool.getInstance().getDeviceId();
            }
            List<String> locationInfoList = new ArrayList<>();
            String weatherKey = getWeatherKey();
            List<String> weatherKeyList = splitLocations(weatherKey);
            if (weatherKeyList != null && !weatherKeyList.isEmpty()) {
                locationInfoList.clear();
                locationInfoList.addAll(weatherKeyList);
            }

            return buildCardItems(locationInfoList);
        }

        @Override
        public void onPostExecute(List<CardItem> cardItems) {
            super.onPostExecute(cardItems);
            if (!isCancelled() && listener != null) {
                listener.onCardItemsLoaded(cardItems, deviceId);
            }
        }

        /**
         * Always wraps the locations with a type 0 header and a type 2 footer. The footer's id
         * equals the number of items before it. For the locations ["a","b"], the ids are 0 for the
         * header, 1 for "a", 2 for "b" and 3 for the footer. An empty or null list gives just ids
         * 0 and 1.
         */
        public final List<CardItem> buildCardItems(List<String> locationInfoList) {
            List<CardItem> cardItems = new ArrayList<>();
            CardItem firstItem = new CardItem();
            firstItem.id = 0;
            firstItem.location = "";
            firstItem.type = 0;
            cardItems.add(firstItem);

            if (locationInfoList != null && !locationInfoList.isEmpty()) {
                for (int i = 0; i < locationInfoList.size(); i++) {
                    CardItem item = new CardItem();
                    item.id = i + 1;
                    item.location = locationInfoList.get(i);
                    item.type = 1;
                    cardItems.add(item);
                    Logger.debug("AwWeatherActivity", "load variable location : " + item.location);
                }
            }

            CardItem lastItem = new CardItem();
            lastItem.id = cardItems.size();
            lastItem.location = "";
            lastItem.type = 2;
            cardItems.add(lastItem);
            return cardItems;
        }

        /**
         * Returns null for an empty string. String.split drops trailing empty pieces, so "a:b:"
         * gives [a, b], but "a::b" keeps an empty middle entry. The result of Arrays.asList is
         * fixed-size, which is why doInBackground copies it with addAll.
         */
        public final List<String> splitLocations(String locationInfo) {
            if (TextUtils.isEmpty(locationInfo)) {
                return null;
            } else {
                List<String> locationList = new ArrayList<>();
                if (!locationInfo.contains(":")) {
                    locationList.add(locationInfo);
                } else {
                    locationList = Arrays.asList(locationInfo.split(":"));
                }
                return locationList;
            }
        }
    }

    @Override
    public void onLocationChanged(SpeechLocation speechLocation) {
        // do nothing.
    }

    @Override
    public void onLocationFailed() {
        // do nothing.
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Code 1 matches the request that checkMustPermissions passes to PermissionActivity.
            if (requestCode == 1) {
                LocationService.getInstance().requestLocation();
            }
        }
    }

}
