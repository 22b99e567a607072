/*
 * Holds the ChartView styleable: the attribute array passed when a ChartView's XML attributes are
 * read, and the index of each attribute within it. The indices look up the x and y divisions, the
 * gradient start and end colours, and the bottom padding.
 */
package res;

import com.torsazo.companion.aw.R;

/**
 * Resource ids under the names the code reads them by.
 */
public final class StyleableRes {
  public static final int[] ChartView = R.styleable.ChartView;
  public static final int ChartView_xDivisions = R.styleable.ChartView_xDivisions;
  public static final int ChartView_yDivisions = R.styleable.ChartView_yDivisions;
  public static final int ChartView_gradientStartColor = R.styleable.ChartView_gradientStartColor;
  public static final int ChartView_gradientEndColor = R.styleable.ChartView_gradientEndColor;
  public static final int ChartView_bottomPadding = R.styleable.ChartView_bottomPadding;
}
