/*
 * Handles voice-action messages from the watch by their path. Navigation opens a map app, phone
 * places a call, and open_on_phone asks before opening a URL in BrowserActivity. Each payload is
 * JSON decoded by decodeMessage into a NavigationData or a String. openMap picks the map app. With
 * no apps it shows a toast, with one app it uses that app, and otherwise it uses a saved default
 * or opens a chooser with the same extras.
 */
package com.torsazo.watch.apps.speech;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.torsazo.companion.BrowserActivity;
import com.torsazo.companion.R;
import com.torsazo.watch.MessageDispatcher;
import com.torsazo.watch.MessageTargetReceiver;
import com.torsazo.watch.thirdmap.ThirdPartyMapChooseActivity;
import com.torsazo.watch.thirdmap.ThirdPartyMapException;

import java.io.Serializable;
import java.net.URISyntaxException;

import app.core.JsonUtils;
import app.core.OneBoxHelper;
import app.core.OpenOnPhoneDialog;
import app.core.ThirdPartyMapUtils;
import com.google.android.gms.wearable.MessageEvent;

public class OneBoxActionMessageReceiver implements MessageTargetReceiver {

    public static String TAG = "OneBoxActionReciver";

    public static class NavigationData implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * For "39.9,116.4" this returns ["39.9", "116.4"]. A value with no comma returns one
         * element, and an empty or null value returns null.
         */
        public static String[] splitLatAndLng(String latLng) {
            if (TextUtils.isEmpty(latLng)) {
                return null;
            }
            return latLng.split(",");
        }

        // nav data
        public String startAddress;
        public String endAddress;
        public String startPoint;
        public String endPoint;
        public String mode;
    }

    public final void handleNavigation(MessageEvent messageEvent, Context context) {
        // The decode result is used without a null check; any exception here is caught in
        // receiveMessage.
        final NavigationData data = decodeMessage(messageEvent, NavigationData.class);
        String[] startPoint = NavigationData.splitLatAndLng(data.startPoint);
        String startLat = null;
        String startLon = null;
        // A coordinate is used only when splitting gives exactly two parts. Otherwise lat and lon
        // stay null and only the addresses go to the map.
        if (startPoint != null && startPoint.length == 2) {
            startLat = startPoint[0];
            startLon = startPoint[1];
        }
        String[] endPoint = NavigationData.splitLatAndLng(data.endPoint);
        String endLat = null;
        String endLon = null;
        if (endPoint != null && endPoint.length == 2) {
            endLat = endPoint[0];
            endLon = endPoint[1];
        }

        if (TextUtils.isEmpty(data.startAddress)) {
            data.startAddress = "";
        }
        if (TextUtils.isEmpty(data.mode)) {
            // Sets a default travel-mode value when the message gives none.
            data.mode = "驾车";
        }
        openMap(context, data.startAddress, data.endAddress, startLat, startLon, endLat, endLon, data.mode, null, null);
    }

    public final void callPhone(MessageEvent messageEvent, Context context) {
        String phone = decodeMessage(messageEvent, String.class);
        // An empty or missing number places no call.
        if (!TextUtils.isEmpty(phone)) {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("tel:" + phone));
            context.startActivity(intent);
        }
    }

    public final void openOnPhone(MessageEvent messageEvent, final Context context) {
        // The URL is shown in a dialog first and opened only when the user confirms.
        final String url = decodeMessage(messageEvent, String.class);
        final OpenOnPhoneDialog dialog = new OpenOnPhoneDialog(context);
        dialog.show(new OpenOnPhoneDialog.Callback() {
            @Override
            public void onConfirm() {
                Intent i = new Intent(context, BrowserActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("url", url);
                context.startActivity(i);
            }

            @Override
            public void onCancel() {
                // Only cancel dismisses the dialog here; confirm only starts the browser.
                dialog.dismiss();
            }
        });
    }

    public final <T> T decodeMessage(MessageEvent messageEvent, Class<T> cls) {
        byte[] data = messageEvent.getData();
        // Decodes the bytes with the platform default charset before parsing the JSON.
        String jsonString = new String(data);
        return JsonUtils.fromJson(jsonString, cls);
    }

    @Override
    public void receiveMessage(MessageDispatcher.MessageContext messageContext) {
        MessageEvent messageEvent = messageContext.getMessageEvent();
        Context context = messageContext.getContext();
        String path = messageEvent.getPath();

        // Runs before every message, whatever its path.
        OneBoxHelper.init(context);
        // Failures from any handler are logged and dropped, so one bad message does not reach the
        // dispatcher. Unknown paths are ignored.
        try {
            if ("/action/onebox/navigation".equals(path)) {
                handleNavigation(messageEvent, context);
            } else if ("/action/onebox/phone".equals(path)) {
                callPhone(messageEvent, context);
            } else if ("/action/onebox/open_on_phone".equals(path)) {
                openOnPhone(messageEvent, context);
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to process onebox action.", e);
        }
    }

    public static void openMap(Context context, String centerAddress, String endAddress, String lat, String lng,
                               String endLat, String endLng, String mode, String startCity, String endCity) {

        // getInstalledMaps is called again in each branch and for each check, not cached.
        if (ThirdPartyMapUtils.getInstalledMaps(context).size() == 0) {
            Toast.makeText(context, R.string.no_map, Toast.LENGTH_SHORT).show();
        } else if (ThirdPartyMapUtils.getInstalledMaps(context).size() == 1) {
            launchMap(centerAddress, lat, lng, endAddress,
                    ThirdPartyMapUtils.getInstalledMaps(context).get(0), context, mode, endLat, endLng, startCity, endCity);
        } else {
            SharedPreferences settings = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
            String savedMap = settings.getString("defaultPOIMap", "");
            // The saved default is used only if it is still installed. Otherwise the chooser
            // opens.
            if (!TextUtils.isEmpty(savedMap) && ThirdPartyMapUtils.getInstalledMaps(context).contains(savedMap)) {
                launchMap(centerAddress, lat, lng, endAddress, savedMap, context, mode, endLat, endLng, startCity, endCity);
            } else {
                // The chooser gets every route value as an extra, so it can build the same
                // navigation later.
                Intent intent = new Intent();
                intent.setClass(context, ThirdPartyMapChooseActivity.class);
                intent.putExtra("centerAddress", centerAddress);
                intent.putExtra("endAddress", endAddress);
                intent.putExtra("lat", lat);
                intent.putExtra("lng", lng);
                intent.putExtra("endLat", endLat);
                intent.putExtra("endLng", endLng);
                intent.putExtra("mode", mode);
                intent.putExtra("startCity", startCity);
                intent.putExtra("endCity", endCity);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    public static void launchMap(String centerAddress, String lat, String lng, String endAddress,
                                  String mapPackage, Context context, String mode, String endLat, String endLng,
                                  String startCity, String endCity) {
        try {
            // Any failure while building or starting the map intent is only logged, with no
            // message to the user.
            Intent intent = ThirdPartyMapUtils.buildNavigationIntent(lat, lng, centerAddress,
                    endAddress, endLat, endLng, mapPackage, mode, startCity, endCity);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ThirdPartyMapException e) {
            Log.e(TAG, e.getMessage(), e);
        } catch (URISyntaxException e) {
            Log.e(TAG, e.getMessage(), e);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }

    }
}
