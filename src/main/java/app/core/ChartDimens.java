/*
 * Gives the chart's dimension resource ids short constant names, so chart code takes its text
 * sizes, side padding, bar sizes, line width and dot sizes from one class instead of from R.dimen.
 */
package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class ChartDimens {
  public static final int textSize = R.dimen.textSize;
  public static final int paddingLeft = R.dimen.paddingLeft;
  public static final int paddingRight = R.dimen.paddingRight;
  public static final int barInset = R.dimen.barInset;
  public static final int lineWidth = R.dimen.lineWidth;
  public static final int dotRadius = R.dimen.dotRadius;
  public static final int dotMargin = R.dimen.dotMargin;
  public static final int axisTextSize = R.dimen.axisTextSize;
  public static final int barWidth = R.dimen.barWidth;
}
