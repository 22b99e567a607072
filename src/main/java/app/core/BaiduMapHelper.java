/*
 * Draws overlays on a BaiduMap and moves its camera. Most drawing methods return this so calls can
 * chain, and each adds a circle, a marker made from a rendered View, track dots carrying address
 * and time extras, or an arrow-textured dotted polyline. filterTrackPoints sorts and thins raw
 * track points before they are drawn, and zoomToFitPoints frames a point list using
 * ZoomCalculator's bounding corners and distance table. Safe areas are fetched from SettingsClient
 * for a device and become circles plus centred label markers. release clears and drops the map and
 * recycles the arrow texture, after which any method that touches map without a null check will
 * throw.
 */
package app.core;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.torsazo.tickids.daily.model.MapTrackPointInfo;
import com.torsazo.tickids.proto.SettingProto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class BaiduMapHelper {
    private static final String TAG = "BaiduMapHelper";

    /**
     * 北京市中心（天安门广场）坐标
     */
    public LatLng defaultLatLng = new LatLng(39.904989, 116.405285);


    public Context context;
    public BaiduMap map;
    public BitmapDescriptor arrowDescriptor;

    public BaiduMapHelper(Context c, BaiduMap m) {
        context = c;
        map = m;
        // Loaded once per helper and shared by every dotted polyline; release recycles it.
        arrowDescriptor = BitmapDescriptorFactory.fromAsset("arrow.png");
    }

    // Sorts the points by time and drops those closer than 30 m to the last kept point.
    public static ArrayList<LatLng> filterTrackPoints(List<MapTrackPointInfo> items) {
        // Nulls sort after all points, and equal timestamps fall back to lag, so non-null points
        // get a total order.
        Collections.sort(items, new Comparator<MapTrackPointInfo>() {
            @Override
            public int compare(MapTrackPointInfo lhs, MapTrackPointInfo rhs) {
                if (lhs == null) {
                    return 1;
                }
                if (rhs == null) {
                    return -1;
                }
                long diff = lhs.timestamp - rhs.timestamp;
                if (diff > 0) {
                    return 1;
                } else if (diff < 0) {
                    return -1;
                }
                if (lhs.lag > rhs.lag) {
                    return 1;
                } else if (lhs.lag < rhs.lag) {
                    return -1;
                }
                return 0;
            }
        });
        ArrayList<LatLng> resultMarkers = new ArrayList<>();
        // The list must not be empty, or get(0) throws. After sorting, index 0 is the earliest
        // non-null point whenever one exists, so it is kept without a distance check.
        MapTrackPointInfo prevMarker = items.get(0);
        Iterator<MapTrackPointInfo> miter = items.iterator();
        while (miter.hasNext()) {
            MapTrackPointInfo marker = miter.next();
            if (marker == null) {
                continue;
            }
            if (marker != prevMarker) {
                // Each candidate is measured against the last kept point, not its neighbour: with
                // A, then B 10 m from A, then C 40 m from A, B is dropped and C is kept even if it
                // lies under 30 m from B.
                if (GeoUtils.getDistance(marker.lag, marker.lat, prevMarker.lag, prevMarker.lat) >= 30.0) {
                    prevMarker = marker;
                } else {
                    // Removal goes through the caller's list, so items is left sorted with the
                    // close points gone. Null entries stay at the end, which keeps items aligned
                    // index for index with the returned list.
                    miter.remove();
                    continue;
                }
            }
            LatLng latLng = new LatLng(marker.lat, marker.lag);
            resultMarkers.add(latLng);
        }
        return resultMarkers;
    }

    /**
     * Always uses a 3000 m radius with the same fill and stroke as addCircle; a null centre is
     * logged and nothing is drawn.
     */
    public BaiduMapHelper addStartCircle(LatLng start) {
        if (start == null) {
            Logger.debug(TAG, "addPointForCircle error for start is null");
            return this;
        }
        OverlayOptions option = new CircleOptions().center(start)
                .radius(3000).fillColor(0x220A85FB).stroke(
                        new Stroke(5, 0xFF0A85FB));
        map.addOverlay(option);
        return this;
    }

    public BaiduMapHelper addViewMarker(LatLng startPoint, View view) {
        // Anchor (0.5, 0.1) puts the map point near the top centre of the view's bitmap, so the
        // view hangs below it.
        OverlayOptions option = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(ViewBitmapUtil.createBitmapFromView(view)))
                .position(startPoint)
                .anchor(0.5f, 0.1f)
                .draggable(true);
        map.addOverlay(option);
        return this;
    }

    public BaiduMapHelper showPopup(LatLng markerLatLng, String title, String content) {
        @SuppressLint("InflateParams") View popupView = LayoutInflater.from(context).inflate(LayoutRes.map_info_window, null);
        android.widget.TextView titleTextView = popupView.findViewById(IdRes.title);
        titleTextView.setText(title);
        android.widget.TextView contentTextView = popupView.findViewById(IdRes.content);
        contentTextView.setText(content);
        InfoWindow infoWindow = new InfoWindow(popupView, markerLatLng, 10);
        map.showInfoWindow(infoWindow);
        // Recentres the camera on the marker so the new window is in view.
        centerMapOn(markerLatLng);
        return this;
    }

    /**
     * Same as addSafeAreas except that every circle has a 3000 m radius and each area's distance
     * is ignored. The settings fetch runs on the calling thread. Any exception, including a null
     * response or setting, is logged and ends the loop, and overlays already drawn stay. The
     * baiduMapHelper argument, not this, is returned, and the context argument is the one used to
     * inflate the labels.
     */
    public BaiduMapHelper addSafeAreasDefaultRadius(Context context, BaiduMapHelper baiduMapHelper, String deviceId) {
        try {
            SettingProto.SettingResp settingResp = SettingsClient.getInstance().getSettings(deviceId);
            List<SettingProto.Area> areaList = settingResp.getSetting().getSafeAreaList();
            if (areaList.size() != 0) {
                for (SettingProto.Area area : areaList) {
                    if (area == null) {
                        continue;
                    }
                    LatLng point = new LatLng(area.getLat(), area.getLng());
                    addStartCircle(point);
                    final View safeAreaView = createSafeAreaView(context, area.getTitle());
                    addCenteredViewMarker(point, safeAreaView);
                }
            }
        } catch (Exception e) {
            Logger.debug(TAG, "addSafeArea error for exception = " + e);
        }
        return baiduMapHelper;
    }

    /**
     * Passes distance unchanged as the radius, which Baidu circles take in metres.
     */
    public BaiduMapHelper addCircle(LatLng start, int distance) {
        if (start == null) {
            Logger.debug(TAG, "addPointForCircle error for start is null");
            return this;
        }
        OverlayOptions option = new CircleOptions().center(start)
                .radius(distance).fillColor(0x220A85FB).stroke(
                        new Stroke(5, 0xFF0A85FB));
        map.addOverlay(option);
        return this;
    }

    public BaiduMapHelper addTrackDots(List<LatLng> points, ArrayList<MapTrackPointInfo> mtpis) {
        if ((points == null) || (points.size() == 0)) {
            return this;
        }
        for (int i = 0; i < points.size(); i++) {
            LatLng p = points.get(i);
            Bundle extraInfo = new Bundle();
            // Info is attached only when mtpis has a non-null element at the same index. Otherwise
            // the dot gets an empty Bundle, so readers of key_dot_position and key_dot_time must
            // allow for their absence.
            if (mtpis != null && mtpis.size() > i) {
                MapTrackPointInfo mtpi = mtpis.get(i);
                if (mtpi != null) {
                    extraInfo.putString("key_dot_position", mtpi.address);
                    extraInfo.putLong("key_dot_time", mtpi.timestamp);
                }
            }
            OverlayOptions dotsOverlayOption = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(DrawableRes.track_dot))
                    .position(p)
                    .extraInfo(extraInfo)
                    .scaleX(1.4f).scaleY(1.4f)
                    .anchor(0.5f, 0.5f)
                    .draggable(true);
            map.addOverlay(dotsOverlayOption);
        }
        return this;
    }

    public BaiduMapHelper drawDottedPolyline(List<LatLng> points) {
        // points must be non-null; fewer than two points draws nothing.
        if (points.size() < 2) {
            return this;
        }
        int width = 20;
        List<BitmapDescriptor> textureList = new ArrayList<>();
        textureList.add(arrowDescriptor);

        // One texture, the shared arrow, selected by index 0.
        List<Integer> indexList = new ArrayList<>();
        indexList.add(0);

        OverlayOptions option = new PolylineOptions().width(width)
                .dottedLine(true)
                .points(points)
                .customTextureList(textureList)
                .textureIndex(indexList);
        map.addOverlay(option);
        return this;
    }

    public BaiduMapHelper addSafeAreas(Context context, BaiduMapHelper baiduMapHelper, String deviceId) {
        try {
            SettingProto.SettingResp settingResp = SettingsClient.getInstance().getSettings(deviceId);
            List<SettingProto.Area> areaList = settingResp.getSetting().getSafeAreaList();
            if (areaList.size() != 0) {
                for (SettingProto.Area area : areaList) {
                    if (area == null) {
                        continue;
                    }
                    LatLng point = new LatLng(area.getLat(), area.getLng());
                    // Each area's own distance sets the radius; the error handling and return
                    // value match addSafeAreasDefaultRadius.
                    addCircle(point, area.getDistance());
                    final View safeAreaView = createSafeAreaView(context, area.getTitle());
                    addCenteredViewMarker(point, safeAreaView);
                }
            }
        } catch (Exception e) {
            Logger.debug(TAG, "addSafeArea error for exception = " + e);
        }
        return baiduMapHelper;
    }

    public BaiduMapHelper addCenteredViewMarker(LatLng point, View view) {
        // A centred anchor puts the middle of the view on the point; the safe-area labels use
        // this.
        OverlayOptions option = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(ViewBitmapUtil.createBitmapFromView(view)))
                .position(point)
                .anchor(0.5f, 0.5f)
                .draggable(true);
        map.addOverlay(option);
        return this;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public View createArrowView() {
        ImageView iv = new ImageView(context);
        // Context.getDrawable needs API 21, which the TargetApi annotation declares.
        iv.setImageDrawable(context.getDrawable(DrawableRes.map_arrow));
        return iv;
    }

    @SuppressLint("InflateParams")
    public final View createSafeAreaView(Context context, String title) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.safe_area_marker, null);
        android.widget.TextView titleTextView = view.findViewById(IdRes.title);
        titleTextView.setText(title);
        android.widget.TextView contentTextView = view.findViewById(IdRes.content);
        // The second line is always the safe_area string; only the title varies.
        contentTextView.setText(context.getString(ResStrings.safe_area));
        return view;
    }

    public void clearOverlays() {
        if (map != null) {
            map.clear();
        }
    }

    public void release() {
        if (map != null) {
            // With map nulled, clearOverlays and takeSnapshot do nothing, while centerMapOn, the
            // zoom methods and any add method that reaches addOverlay would throw.
            map.clear();
            map = null;
        }
        if (arrowDescriptor != null) {
            arrowDescriptor.recycle();
        }
    }

    public void moveToDefault() {
        centerMapOn(defaultLatLng);
    }

    public void centerMapOn(LatLng latLng) {
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
        // Changes only the target; map must not be null.
        map.setMapStatus(msu);
    }

    public void centerOnPoints(List<LatLng> points) {
        if ((points == null) || (points.size() == 0)) {
            moveToDefault();
            return;
        }

        // A bias of 3 is added to the level from the table; see findZoomLevel.
        zoomToFitPoints(points, 3);
    }

    public void zoomToFitPoints(final List<LatLng> points, int zoomBias) {
        if (points.size() > 1) {
            // corners[0] holds the largest latitude and longitude and corners[1] the smallest, so
            // the centre is the box midpoint and the measured distance is its diagonal.
            LatLng[] corners = ZoomCalculator.getCorners(points);
            LatLng center = new LatLng((corners[0].latitude + corners[1].latitude) / 2,
                    (corners[0].longitude + corners[1].longitude) / 2);
            int bestZoom = ZoomCalculator.calcZoomLevel(DistanceUtil.getDistance(corners[0], corners[1]), zoomBias);
            MapStatus.Builder mapStatusBuilder = new MapStatus.Builder().target(center);
            // findZoomLevel returns -1 beyond its table, and a negative bias can push the level to
            // zero or below; in those cases only the target changes and the current zoom stays.
            if (bestZoom > 0) {
                mapStatusBuilder.zoom(bestZoom);
            }

            MapStatus ms = mapStatusBuilder.build();
            Logger.debugFormat(TAG, "level : %s , centerlat : %s , centerlng : %s ", bestZoom, center.latitude, center.longitude);
            MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(ms);
            map.setMapStatus(msu);
        } else if (points.size() == 1) {
            centerMapOn(points.get(0));
        } else {
            moveToDefault();
        }
    }

    /**
     * After release the callback is never invoked, because map is null.
     */
    public void takeSnapshot(BaiduMap.SnapshotReadyCallback callback) {
        if (map != null) {
            map.snapshot(callback);
        }
    }

    public static class ZoomCalculator {
        /**
         * Ascending distances in metres, 21 entries; index i maps to level 21 - i before the bias
         * is added.
         */
        public static final int[] zoomScales = {5, 10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000,
                25000, 50000, 100000, 200000, 500000, 1000000, 2000000, 5000000, 10000000};
        /**
         * Used in place of the bias when Integer.MIN_VALUE is passed.
         */
        private static final int EXTEND_ZOOM = 4;

        public static LatLng[] getCorners(final List points) {
            return computeCorners(points);
        }

        public static int calcZoomLevel(double distance, int zoomBias) {
            return findZoomLevel(distance, zoomBias);
        }

        public static LatLng[] computeCorners(final List<LatLng> points) {
            // Sorts copies, so the caller's list keeps its order; an empty list throws at get(0).
            List<LatLng> lngs = new ArrayList<>(points);
            List<LatLng> lats = new ArrayList<>(points);
            // Both sorts are descending, so index 0 holds the maximum. For example, (30, 120) and
            // (31, 119) give corners (31, 120) and (30, 119), which need not be input points.
            Collections.sort(lats, new Comparator<LatLng>() {
                @Override
                public int compare(LatLng left, LatLng right) {
                    if (left.latitude == right.latitude) {
                        return 0;
                    } else {
                        return (left.latitude > right.latitude) ? -1 : 1;
                    }
                }
            });
            Collections.sort(lngs, new Comparator<LatLng>() {
                @Override
                public int compare(LatLng left, LatLng right) {
                    if (left.longitude == right.longitude) {
                        return 0;
                    } else {
                        return (left.longitude > right.longitude) ? -1 : 1;
                    }
                }
            });
            LatLng[] corners = new LatLng[2];
            corners[0] = new LatLng(lats.get(0).latitude, lngs.get(0).longitude);
            corners[1] = new LatLng(lats.get(lats.size() - 1).latitude, lngs.get(lngs.size() - 1).longitude);
            return corners;
        }

        public static int findZoomLevel(double distance, int zoomBias) {
            Logger.debug(TAG, "distance : " + distance);
            for (int i = 0; i < zoomScales.length; i++) {
                // The first scale strictly larger than the distance wins. For example, 1500 m
                // passes 1000 and stops at 2000, index 8, so with bias 3 the level is 21 - 8 + 3 =
                // 16; a distance of 0 gives 21 plus the bias.
                if ((zoomScales[i] - distance) > 0.0) {
                    return (21 - i) + (zoomBias == Integer.MIN_VALUE ? EXTEND_ZOOM : zoomBias);
                }
            }
            // Reached when the distance is at least the largest scale, 10,000,000 m.
            return -1;
        }
    }
}
