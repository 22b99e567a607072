/*
 * Base Glide target that reports a fixed size chosen at construction and stores the request Glide
 * assigns to it. Lifecycle and load callbacks are no-ops that subclasses may override.
 */
package app.core;

import com.bumptech.glide.util.Util;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.request.target.SizeReadyCallback;

import com.bumptech.glide.request.Request;

import android.graphics.drawable.Drawable;

public abstract class BaseTarget<T> implements Target<T> {
  public final int width;
  public final int height;
  public Request request;

  public BaseTarget() {
    // Uses Integer.MIN_VALUE for both sides, which is Glide's Target.SIZE_ORIGINAL and so passes
    // the check below.
    this(Integer.MIN_VALUE, Integer.MIN_VALUE);
  }

  public BaseTarget(int width, int height) {
    // Rejects a target such as width 0 or height -5 before any field is set.
    if (!Util.isValidDimensions(width, height)) {
      throw new IllegalArgumentException(
          "Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given"
              + " width: "
              + width
              + " and height: "
              + height);
    }
    this.width = width;
    this.height = height;
  }

  @Override
  public final Request getRequest() {
    return request;
  }

  @Override
  public final void setRequest(Request request) {
    this.request = request;
  }

  @Override
  public void onStart() {
    // Do nothing.
  }

  @Override
  public void onStop() {
    // Do nothing.
  }

  @Override
  public void onDestroy() {
    // Do nothing.
  }

  @Override
  public final void removeCallback(SizeReadyCallback cb) {
    // Do nothing.
  }

  @Override
  public final void getSize(SizeReadyCallback cb) {
    // Answers synchronously with the stored size, so removeCallback has nothing pending to cancel;
    // new BaseTarget(200, 100) reports 200 by 100.
    cb.onSizeReady(width, height);
  }

  @Override
  public void onLoadStarted(Drawable placeholder) {
    // Do nothing.
  }

  @Override
  public void onLoadFailed(Drawable errorDrawable) {
    // Do nothing.
  }
}
