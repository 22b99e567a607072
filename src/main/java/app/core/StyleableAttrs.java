package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class StyleableAttrs {
  public static final int[] POPUP_WINDOW_ATTRS = R.styleable.PopupWindow;
  public static final int POPUP_WINDOW_OVERLAP_ANCHOR = R.styleable.PopupWindow_overlapAnchor;
  public static final int POPUP_WINDOW_BACKGROUND = R.styleable.PopupWindow_android_popupBackground;
}
