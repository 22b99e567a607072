package com.torsazo.wear.util;

import android.graphics.Bitmap;

public class ImageUtils {
  /**
   * Longest edge, in pixels, of a contact photo shown on the watch.
   */
  public static final int WATCH_HEAD_SIZE = 120;

  /**
   * Scales the photo down, keeping its aspect ratio, so its longest edge is WATCH_HEAD_SIZE. A
   * photo that is already small enough is returned itself.
   */
  public static Bitmap compressForWatchHead(Bitmap bitmap) {
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    int longest = Math.max(width, height);
    if (longest <= WATCH_HEAD_SIZE) {
      return bitmap;
    }
    float scale = (float) WATCH_HEAD_SIZE / longest;
    int w = Math.max(1, Math.round(width * scale));
    int h = Math.max(1, Math.round(height * scale));
    return Bitmap.createScaledBitmap(bitmap, w, h, true);
  }
}
