/*
 * Gives dimension resource ids fixed names in this package. Each is the R.dimen id of the resource
 * with the same name, so a removed or renamed resource fails the build here. The values are ids,
 * not sizes: they must be resolved through Resources, which converts the resource's dp or sp into
 * pixels for the current screen density. Drawing with the raw id would give a very large,
 * meaningless size.
 */
package aj;

import com.torsazo.companion.aw.R;

/**
 * Resource ids under the names the code reads them by.
 */
public final class DimenIds {
  /**
   * Resources.getDimension returns the exact float in pixels. getDimensionPixelSize rounds and
   * gives at least one pixel for a nonzero value, and getDimensionPixelOffset truncates, so the
   * same margin read two ways can differ by a pixel.
   */
  public static final int chartMargin = R.dimen.chartMargin;
  public static final int chartEdgeMargin = R.dimen.chartEdgeMargin;
  public static final int barInset = R.dimen.barInset;
  public static final int dayBarWidth = R.dimen.dayBarWidth;
  public static final int weekBarWidth = R.dimen.weekBarWidth;
  public static final int monthBarWidth = R.dimen.monthBarWidth;
  /**
   * Paint.setTextSize takes pixels, so a size resource resolved through Resources fits it
   * directly; TextView.setTextSize(float) expects sp and would scale an already converted value a
   * second time.
   */
  public static final int labelTextSize = R.dimen.labelTextSize;
  public static final int labelOffset = R.dimen.labelOffset;
  public static final int xLabelGap = R.dimen.xLabelGap;
  public static final int pointExtraWidth = R.dimen.pointExtraWidth;
  public static final int gridLineWidth = R.dimen.gridLineWidth;
  public static final int curveLineWidth = R.dimen.curveLineWidth;
  public static final int dayPointOuterSize = R.dimen.dayPointOuterSize;
  public static final int dayPointInnerSize = R.dimen.dayPointInnerSize;
  public static final int dotOuterSize = R.dimen.dotOuterSize;
  public static final int dotInnerSize = R.dimen.dotInnerSize;
  public static final int health_overall_bottom_height = R.dimen.health_overall_bottom_height;
  public static final int exercise_detail_bottom_label_offset = R.dimen.exercise_detail_bottom_label_offset;
  public static final int exercise_detail_left_padding = R.dimen.exercise_detail_left_padding;
  public static final int exercise_detail_week_bar_length = R.dimen.exercise_detail_week_bar_length;
  public static final int exercise_detail_month_bar_length = R.dimen.exercise_detail_month_bar_length;
  public static final int exercise_detail_year_bar_length = R.dimen.exercise_detail_year_bar_length;
  public static final int exercise_detail_label_gap_right = R.dimen.exercise_detail_label_gap_right;
  public static final int exercise_detail_label_gap_bottom = R.dimen.exercise_detail_label_gap_bottom;
  public static final int health_spacing = R.dimen.health_spacing;
  public static final int exercise_detail_grid_stroke_width = R.dimen.exercise_detail_grid_stroke_width;
  public static final int exercise_detail_font_size = R.dimen.exercise_detail_font_size;
  public static final int base_content_inset = R.dimen.base_content_inset;
  public static final int axis_padding_top = R.dimen.axis_padding_top;
  public static final int axis_padding_bottom = R.dimen.axis_padding_bottom;
  public static final int axis_padding_top_has_data = R.dimen.axis_padding_top_has_data;
  public static final int figure_point_radius = R.dimen.figure_point_radius;
  public static final int key_line_10 = R.dimen.key_line_10;
  public static final int vo2max_week_detail_label_offset_x = R.dimen.vo2max_week_detail_label_offset_x;
  public static final int vo2max_week_detail_label_offset_y = R.dimen.vo2max_week_detail_label_offset_y;
  public static final int chart_stroke_width = R.dimen.chart_stroke_width;
  public static final int average_width = R.dimen.average_width;
  public static final int ts_12 = R.dimen.ts_12;
  public static final int line_size = R.dimen.line_size;
  public static final int paceRowHeight = R.dimen.paceRowHeight;
  public static final int paceLabelTextSize = R.dimen.paceLabelTextSize;
  public static final int paceValueTextSize = R.dimen.paceValueTextSize;
  public static final int textStrokeWidth = R.dimen.textStrokeWidth;
  public static final int paceSpacing = R.dimen.paceSpacing;
  public static final int paceDiffTextSize = R.dimen.paceDiffTextSize;
  public static final int paceBarHeight = R.dimen.paceBarHeight;
  public static final int paceBarCornerRadius = R.dimen.paceBarCornerRadius;
  public static final int paceAxisOffset = R.dimen.paceAxisOffset;
  public static final int axisTextSize = R.dimen.axisTextSize;
  public static final int emptyTextSize = R.dimen.emptyTextSize;
  public static final int zoneStrokeWidth = R.dimen.zoneStrokeWidth;
  public static final int zoneMarkerOffset = R.dimen.zoneMarkerOffset;
  public static final int curveStrokeWidth = R.dimen.curveStrokeWidth;
  public static final int chartPadding = R.dimen.chartPadding;
  public static final int maxPointRadius = R.dimen.maxPointRadius;
  public static final int maxPointInnerRadius = R.dimen.maxPointInnerRadius;
}
