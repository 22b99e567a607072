package app.core;

import android.graphics.drawable.Drawable;

public abstract class BaseTarget<T> implements LoadTarget<T> {
  public final int width;
  public final int height;
  public ActionRequest request;

  public BaseTarget() {
    this(Integer.MIN_VALUE, Integer.MIN_VALUE);
  }

  public BaseTarget(int width, int height) {
    if (!LoadUtil.isValidDimensions(width, height)) {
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
  public final ActionRequest getRequest() {
    return request;
  }

  @Override
  public final void setRequest(ActionRequest request) {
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
  public final void removeCallback(SizeCallback cb) {
    // Do nothing.
  }

  @Override
  public final void getSize(SizeCallback cb) {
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
