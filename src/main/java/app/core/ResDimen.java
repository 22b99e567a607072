package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class ResDimen {
  public static final int chart_padding_left = R.dimen.chart_padding_left;
  public static final int chart_padding_right = R.dimen.chart_padding_right;
  public static final int chart_bar_spacing = R.dimen.chart_bar_spacing;
  public static final int chart_line_width = R.dimen.chart_line_width;
  public static final int chart_text_size = R.dimen.chart_text_size;
  public static final int chart_dot_radius = R.dimen.chart_dot_radius;
  public static final int chart_step_width = R.dimen.chart_step_width;
  public static final int chart_label_text_size = R.dimen.chart_label_text_size;
  public static final int chart_bar_width = R.dimen.chart_bar_width;
}
