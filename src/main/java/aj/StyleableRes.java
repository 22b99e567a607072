/*
 * Gives the ChartView styleable array and its attribute indexes fixed names. The index fields
 * point into ChartView, so they are valid only on a TypedArray obtained with that array, as from
 * obtainStyledAttributes(attrs, StyleableRes.ChartView).
 */
package aj;

import com.torsazo.companion.aw.R;

/**
 * Resource ids under the names the code reads them by.
 */
public final class StyleableRes {
  public static final int[] ChartView = R.styleable.ChartView;
  public static final int ChartView_segmentCount = R.styleable.ChartView_segmentCount;
  public static final int ChartView_bottomInset = R.styleable.ChartView_bottomInset;
  public static final int ChartView_secondaryCount = R.styleable.ChartView_secondaryCount;
  public static final int ChartView_gradientStartColor = R.styleable.ChartView_gradientStartColor;
  public static final int ChartView_gradientEndColor = R.styleable.ChartView_gradientEndColor;
}
