/*
 * Names R.dimen ids for chart layout, label and axis text sizes, stroke widths, point radii and
 * the sleep detail chart. Each field holds only the id; the size itself comes from the resources
 * at run time for the current screen density.
 */
package res;

import com.torsazo.companion.aw.R;

/**
 * Resource ids under the names the code reads them by.
 */
public final class DimenIds {
  /**
   * The field f reads the resource dimen_ids_f, so the two names differ. Search for dimen_ids_f
   * when changing the value.
   */
  public static final int f = R.dimen.dimen_ids_f;
  public static final int chartTopMargin = R.dimen.chartTopMargin;
  public static final int chartEdgeInset = R.dimen.chartEdgeInset;
  public static final int chartHorizontalPadding = R.dimen.chartHorizontalPadding;
  public static final int chartBarWidth = R.dimen.chartBarWidth;
  public static final int labelOffsetX = R.dimen.labelOffsetX;
  public static final int labelOffsetY = R.dimen.labelOffsetY;
  /**
   * gridStrokeWidth and grid_stroke_width point at two distinct resources, so changing one leaves
   * the other as it is.
   */
  public static final int gridStrokeWidth = R.dimen.gridStrokeWidth;
  public static final int labelTextSize = R.dimen.labelTextSize;
  public static final int weekBarWidth = R.dimen.weekBarWidth;
  public static final int hint_text_size = R.dimen.hint_text_size;
  public static final int axis_text_size = R.dimen.axis_text_size;
  public static final int axis_stroke_width = R.dimen.axis_stroke_width;
  public static final int line_stroke_width = R.dimen.line_stroke_width;
  public static final int grid_stroke_width = R.dimen.grid_stroke_width;
  public static final int chart_padding = R.dimen.chart_padding;
  public static final int point_radius = R.dimen.point_radius;
  public static final int point_inner_radius = R.dimen.point_inner_radius;
  /**
   * The sleep_detail_ ids form one group. The bar widths for day and week are separate resources.
   */
  public static final int sleep_detail_top_margin = R.dimen.sleep_detail_top_margin;
  public static final int sleep_detail_bottom_margin = R.dimen.sleep_detail_bottom_margin;
  public static final int sleep_detail_inner_margin_day = R.dimen.sleep_detail_inner_margin_day;
  public static final int sleep_detail_bar_width_day = R.dimen.sleep_detail_bar_width_day;
  public static final int sleep_detail_bar_width_week = R.dimen.sleep_detail_bar_width_week;
  public static final int sleep_detail_label_padding = R.dimen.sleep_detail_label_padding;
  public static final int sleep_detail_bottom_label_offset = R.dimen.sleep_detail_bottom_label_offset;
  public static final int sleep_detail_stroke_width = R.dimen.sleep_detail_stroke_width;
  public static final int sleep_detail_label_text_size = R.dimen.sleep_detail_label_text_size;
}
