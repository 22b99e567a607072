/*
 * Each setter only stores its value in a public field and returns this for chaining.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

/* Stand-in for the Baidu map SDK (not on Maven Central): only the members the app calls. */
public class MarkerOptions extends OverlayOptions {
    public BitmapDescriptor icon;
    public LatLng position;
    public float anchorX = 0.5f;
    public float anchorY = 1.0f;
    public boolean draggable;
    public Bundle extraInfo;
    public float scaleX = 1f;
    public float scaleY = 1f;

    public MarkerOptions icon(BitmapDescriptor icon) { this.icon = icon; return this; }
    public MarkerOptions position(LatLng position) { this.position = position; return this; }
    public MarkerOptions anchor(float x, float y) { anchorX = x; anchorY = y; return this; }
    public MarkerOptions draggable(boolean draggable) { this.draggable = draggable; return this; }
    public MarkerOptions extraInfo(Bundle extraInfo) { this.extraInfo = extraInfo; return this; }
    public MarkerOptions scaleX(float scaleX) { this.scaleX = scaleX; return this; }
    public MarkerOptions scaleY(float scaleY) { this.scaleY = scaleY; return this; }
}
