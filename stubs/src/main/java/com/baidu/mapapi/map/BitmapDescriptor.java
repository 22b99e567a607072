package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/* Stand-in for the Baidu map SDK (not on Maven Central): only the members the app calls. */
public class BitmapDescriptor {
    public Bitmap bitmap;

    public BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void recycle() {
        bitmap = null;
    }
}
