package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/* Stand-in for the Baidu map SDK (not on Maven Central): only the members the app calls. */
public class PolylineOptions extends OverlayOptions {
    public int width;
    public boolean dottedLine;
    public List<LatLng> points;
    public List<BitmapDescriptor> textures;
    public List<Integer> textureIndex;

    public PolylineOptions width(int width) { this.width = width; return this; }
    public PolylineOptions dottedLine(boolean dotted) { this.dottedLine = dotted; return this; }
    /**
     * This stub stores any list, unlike the Baidu SDK, which throws on a null list or fewer than
     * two points.
     */
    public PolylineOptions points(List<LatLng> points) { this.points = points; return this; }
    public PolylineOptions customTextureList(List<BitmapDescriptor> textures) { this.textures = textures; return this; }
    public PolylineOptions textureIndex(List<Integer> index) { this.textureIndex = index; return this; }
}
