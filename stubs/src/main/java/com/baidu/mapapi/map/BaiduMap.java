package com.baidu.mapapi.map;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/* Stand-in for the Baidu map SDK (not on Maven Central): only the members the app calls. */
public class BaiduMap {
    public final List<OverlayOptions> overlays = new ArrayList<>();
    public InfoWindow infoWindow;
    public MapStatus mapStatus;

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
    }

    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update.status;
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    public void clear() {
        overlays.clear();
        infoWindow = null;
    }

    public void snapshot(SnapshotReadyCallback callback) {
        // This stub calls back at once with a blank 1x1 bitmap, unlike the Baidu SDK, which
        // captures the map.
        callback.onSnapshotReady(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
    }
}
