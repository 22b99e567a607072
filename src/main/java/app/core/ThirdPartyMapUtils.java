package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.torsazo.watch.thirdmap.ThirdPartyMapException;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/** The map apps on the phone, and the intent that asks one of them for a route. */
public final class ThirdPartyMapUtils {

    private ThirdPartyMapUtils() {
    }

    /** Packages of the installed apps that open "geo:" locations, in the system's order. */
    public static List<String> getInstalledMaps(Context context) {
        List<String> maps = new ArrayList<>();
        Intent geo = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0"));
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(geo, 0)) {
            String pkg = info.activityInfo.packageName;
            if (!maps.contains(pkg)) {
                maps.add(pkg);
            }
        }
        return maps;
    }

    /**
     * A "geo:" intent for mapPackage: the destination's coordinates labelled with its address, or
     * a search for the address when there are no coordinates. The start and the mode are the map
     * app's choice.
     */
    public static Intent buildNavigationIntent(String lat, String lng, String startAddress, String endAddress,
                                               String endLat, String endLng, String mapPackage, String mode,
                                               String startCity, String endCity)
            throws ThirdPartyMapException, URISyntaxException {
        String label = TextUtils.isEmpty(endAddress) ? "" : endAddress;
        String uri;
        if (!TextUtils.isEmpty(endLat) && !TextUtils.isEmpty(endLng)) {
            uri = "geo:" + endLat + "," + endLng + "?q=" + endLat + "," + endLng
                    + (label.isEmpty() ? "" : "(" + Uri.encode(label) + ")");
        } else if (!label.isEmpty()) {
            String place = TextUtils.isEmpty(endCity) ? label : endCity + " " + label;
            uri = "geo:0,0?q=" + Uri.encode(place);
        } else {
            throw new ThirdPartyMapException("No destination to navigate to");
        }
        Intent intent = Intent.parseUri(uri, 0);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setPackage(mapPackage);
        return intent;
    }
}
