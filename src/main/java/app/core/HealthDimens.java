/*
 * Gives the dimension resource ids from R.dimen constant names of their own, so callers read each
 * size through this class instead of R.dimen directly.
 */
package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class HealthDimens {
  /**
   * Each value is the id from R.dimen, not a size; resolve it with Resources.getDimension or
   * getDimensionPixelSize. Renaming or removing the resource breaks the matching line here.
   */
  public static final int detail_bottom_margin = R.dimen.detail_bottom_margin;
  public static final int horizontal_padding = R.dimen.horizontal_padding;
  public static final int vertical_padding = R.dimen.vertical_padding;
  public static final int chart_small_text_size = R.dimen.chart_small_text_size;
  public static final int chart_label_text_size = R.dimen.chart_label_text_size;
  public static final int axis_stroke_width = R.dimen.axis_stroke_width;
  public static final int dash_stroke_width = R.dimen.dash_stroke_width;
  public static final int highlight_bar_width = R.dimen.highlight_bar_width;
  public static final int icon_spacing = R.dimen.icon_spacing;
  public static final int dash_size = R.dimen.dash_size;
  /**
   * The noise entries keep the resources' camelCase names; the rest use snake_case.
   */
  public static final int noiseBarWidth = R.dimen.noiseBarWidth;
  public static final int noiseLabelOffset = R.dimen.noiseLabelOffset;
  public static final int noiseDotOffset = R.dimen.noiseDotOffset;
  public static final int noiseGridWidth = R.dimen.noiseGridWidth;
  public static final int noiseAxisTextSize = R.dimen.noiseAxisTextSize;
  public static final int noiseHourTextSize = R.dimen.noiseHourTextSize;
  public static final int noiseChartPadding = R.dimen.noiseChartPadding;
  public static final int noiseBottomSpacing = R.dimen.noiseBottomSpacing;
}
