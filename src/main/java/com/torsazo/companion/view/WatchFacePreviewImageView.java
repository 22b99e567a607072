/*
 * Clips its drawing to its outline, so the preview takes the shape of the view's background, such
 * as a round one.
 */
package com.torsazo.companion.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A watch face's preview, shown round.
 */
public class WatchFacePreviewImageView extends AppCompatImageView {
  public WatchFacePreviewImageView(Context context) {
    this(context, null);
  }

  public WatchFacePreviewImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setClipToOutline(true);
  }
}
