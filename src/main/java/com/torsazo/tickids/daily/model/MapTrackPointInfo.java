package com.torsazo.tickids.daily.model;

import com.torsazo.tickids.proto.NezhaLocationProto;

/**
 * One point of a kid's track on the map: where (lat, lag = longitude), when, and the address.
 */
public class MapTrackPointInfo {
    public double lat;
    public double lag;
    public long timestamp;
    public String address;

    public static MapTrackPointInfo fromPoint(NezhaLocationProto.Point point) {
        MapTrackPointInfo info = new MapTrackPointInfo();
        info.lat = point.getLat();
        info.lag = point.getLng();
        info.timestamp = point.getTimestamp();
        info.address = point.getAddress();
        return info;
    }
}
