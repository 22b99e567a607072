/*
 * Gives names, under which the code reads them, to the colour resources for the charts, the stride
 * and speed lines and gradients, the sleep levels and the axes. Each field holds the matching
 * R.color id, so a colour that is renamed or removed fails when this class is built.
 */
package res;

import com.torsazo.companion.aw.R;

/**
 * Resource ids under the names the code reads them by.
 */
public final class ColorRes {
  public static final int chartAccentAlt = R.color.chartAccentAlt;
  public static final int chartAccent = R.color.chartAccent;
  public static final int axisColor = R.color.axisColor;
  public static final int stride_gradient_start = R.color.stride_gradient_start;
  public static final int gradient_end = R.color.gradient_end;
  public static final int axis_text = R.color.axis_text;
  public static final int stride_line = R.color.stride_line;
  public static final int grid_line = R.color.grid_line;
  public static final int speed_gradient_start = R.color.speed_gradient_start;
  public static final int speed_line = R.color.speed_line;
  public static final int awake_level_color = R.color.awake_level_color;
  public static final int rem_level_color = R.color.rem_level_color;
  public static final int light_sleep_level_color = R.color.light_sleep_level_color;
  public static final int deep_sleep_level_color = R.color.deep_sleep_level_color;
  /**
   * axis_color and axisColor are two separate colour resources, not one entry under two names.
   */
  public static final int axis_color = R.color.axis_color;
  public static final int red = R.color.red;
  public static final int detail_tip_color = R.color.detail_tip_color;
}
