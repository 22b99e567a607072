/*
 * Gives the watchfaceCenterTopBar styleable array and its attribute indexes short names; each
 * index is a position in that array and means something only on attributes obtained with it.
 */
package com.torsazo.companion.aw.watchfacecenter;

/**
 * Resource ids under the names the code reads them by.
 */
public final class StyleableIds {
  /**
   * This array goes to obtainStyledAttributes, and the fields below index the TypedArray that call
   * returns.
   */
  public static final int[] watchfaceCenterTopBar = R.styleable.watchfaceCenterTopBar;
  public static final int backIcon = R.styleable.watchfaceCenterTopBar_backIcon;
  public static final int title = R.styleable.watchfaceCenterTopBar_title;
  public static final int titleColor = R.styleable.watchfaceCenterTopBar_titleColor;
  public static final int menuText = R.styleable.watchfaceCenterTopBar_menuText;
  public static final int menuTextColor = R.styleable.watchfaceCenterTopBar_menuTextColor;
  public static final int menuIcon = R.styleable.watchfaceCenterTopBar_menuIcon;
  public static final int backgroundColor = R.styleable.watchfaceCenterTopBar_backgroundColor;
}
