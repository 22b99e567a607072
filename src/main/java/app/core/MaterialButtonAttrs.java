/*
 * Exposes the MaterialButton styleable attribute indices as int constants, so code reading a
 * TypedArray obtained for that styleable can use these names; each constant only copies the
 * matching R.styleable value.
 */
package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class MaterialButtonAttrs {
  /**
   * The four inset constants and CHECKABLE index platform android: attributes, as the android_
   * prefix in their styleable names shows.
   */
  public static final int INSET_LEFT = R.styleable.MaterialButton_android_insetLeft;
  public static final int INSET_RIGHT = R.styleable.MaterialButton_android_insetRight;
  public static final int INSET_TOP = R.styleable.MaterialButton_android_insetTop;
  public static final int INSET_BOTTOM = R.styleable.MaterialButton_android_insetBottom;
  public static final int STROKE_WIDTH = R.styleable.MaterialButton_strokeWidth;
  public static final int CORNER_RADIUS = R.styleable.MaterialButton_cornerRadius;
  public static final int BACKGROUND_TINT_MODE = R.styleable.MaterialButton_backgroundTintMode;
  public static final int BACKGROUND_TINT = R.styleable.MaterialButton_backgroundTint;
  public static final int STROKE_COLOR = R.styleable.MaterialButton_strokeColor;
  public static final int RIPPLE_COLOR = R.styleable.MaterialButton_rippleColor;
  public static final int CHECKABLE = R.styleable.MaterialButton_android_checkable;
  public static final int ELEVATION = R.styleable.MaterialButton_elevation;
}
