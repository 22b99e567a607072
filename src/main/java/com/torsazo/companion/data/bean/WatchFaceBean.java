package com.torsazo.companion.data.bean;

import android.graphics.Bitmap;

import com.google.gson.annotations.Expose;

/**
 * A watch face of the watch-face market as the watch lists it (JSON; field names are the keys).
 * The photo face ("image" face) also has the time's position: 0 top, 1 bottom.
 */
public class WatchFaceBean {
  @Expose public String id;
  @Expose public String name;
  @Expose public String packageName;
  @Expose public String className;
  @Expose public String imageUrl;
  @Expose public Integer timePosition;
  @Expose public boolean isPaid;
  /** Loaded on the phone; never sent. */
  public transient Bitmap bitmap;
  public transient Bitmap previewBitmap;

  public void setPreviewUrl(String url) {
    imageUrl = url;
  }
}
