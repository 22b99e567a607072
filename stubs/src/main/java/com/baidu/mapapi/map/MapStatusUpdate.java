package com.baidu.mapapi.map;

/* Stand-in for the Baidu map SDK (not on Maven Central): only the members the app calls. */
public class MapStatusUpdate {
    public final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
