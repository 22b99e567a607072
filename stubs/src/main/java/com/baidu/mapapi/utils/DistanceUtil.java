package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

/* Stand-in for the Baidu map SDK (not on Maven Central): only the members the app calls. */
public class DistanceUtil {
    /** Great-circle distance in metres. */
    public static double getDistance(LatLng a, LatLng b) {
        double r = 6378137.0;
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }
}
