/*
 * Gives colour resource ids fixed names in this package. Each field holds exactly the id of the
 * colour resource of the same name, so a colour changes by editing the resource, not this class,
 * and removing or renaming a resource fails the build at its field here. The values are ids to
 * resolve through a Context or Resources, not ARGB colours. Passing one where a colour int is
 * expected draws a wrong colour without any error.
 */
package aj;

import com.torsazo.companion.aw.R;

/**
 * Resource ids under the names the code reads them by.
 */
public final class ColorRes {
  public static final int gradientStart = R.color.gradientStart;
  public static final int gradientEnd = R.color.gradientEnd;
  public static final int markerColor = R.color.markerColor;
  public static final int gridColor = R.color.gridColor;
  public static final int barColor = R.color.barColor;
  public static final int curveColor = R.color.curveColor;
  public static final int lowPointColor = R.color.lowPointColor;
  public static final int highPointColor = R.color.highPointColor;
  public static final int averageColor = R.color.averageColor;
  public static final int noDataTextColor = R.color.noDataTextColor;
  public static final int gold_grid_color = R.color.gold_grid_color;
  public static final int exercise_fill_color = R.color.exercise_fill_color;
  public static final int average_line = R.color.average_line;
  public static final int health_subtitle_color = R.color.health_subtitle_color;
  public static final int vo2max_colorStart = R.color.vo2max_colorStart;
  public static final int vo2max_colorEnd = R.color.vo2max_colorEnd;
  public static final int vo2max_detail_highlight_start = R.color.vo2max_detail_highlight_start;
  public static final int vo2max_detail_highlight_end = R.color.vo2max_detail_highlight_end;
  public static final int vo2max_base_white_color = R.color.vo2max_base_white_color;
  public static final int vo2max_point_bg = R.color.vo2max_point_bg;
  public static final int vo2max_point_line = R.color.vo2max_point_line;
  public static final int vo2max_white_40 = R.color.vo2max_white_40;
  public static final int vo2max_point_whlte = R.color.vo2max_point_whlte;
  public static final int vo2max_point_line_highlight = R.color.vo2max_point_line_highlight;
  public static final int paceText = R.color.paceText;
  public static final int pacePositive = R.color.pacePositive;
  public static final int paceNegative = R.color.paceNegative;
  public static final int gridLine = R.color.gridLine;
  public static final int paceBar = R.color.paceBar;
  public static final int axisText = R.color.axisText;
  public static final int heartRateGradientStart = R.color.heartRateGradientStart;
  public static final int heartRateGradientEnd = R.color.heartRateGradientEnd;
  public static final int heartRateCurve = R.color.heartRateCurve;
}
