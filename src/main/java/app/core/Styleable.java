/*
 * Re-exports styleable entries from R. The int arrays are attribute sets passed when obtaining
 * styled attributes, and the int fields are indexes into the typed array those sets produce.
 */
package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class Styleable {
  public static final int[] LineImageView = R.styleable.LineImageView;
  public static final int LineImageView_typeOneDrawable = R.styleable.LineImageView_typeOneDrawable;
  public static final int LineImageView_typeTwoDrawable = R.styleable.LineImageView_typeTwoDrawable;
  public static final int LineImageView_typeThreeDrawable = R.styleable.LineImageView_typeThreeDrawable;
  public static final int[] McuHealthDetailView = R.styleable.McuHealthDetailView;
  public static final int TorsazoHealthDetailView_detailClickable = R.styleable.TorsazoHealthDetailView_detailClickable;
}
