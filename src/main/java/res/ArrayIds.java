/*
 * Maps names to R.array ids for day, week and month labels, the sleep detail time axes, titles,
 * and level labels and colours. Each field holds the same id as its R entry.
 */
package res;

import com.torsazo.companion.aw.R;

/**
 * Resource ids under the names the code reads them by.
 */
public final class ArrayIds {
  public static final int dayLabels = R.array.dayLabels;
  public static final int weekLabels = R.array.weekLabels;
  public static final int monthLabels = R.array.monthLabels;
  public static final int sleep_detail_time_axis_day = R.array.sleep_detail_time_axis_day;
  public static final int sleep_detail_time_axis_week = R.array.sleep_detail_time_axis_week;
  public static final int sleep_detail_time_axis_month = R.array.sleep_detail_time_axis_month;
  public static final int titles = R.array.titles;
  public static final int levelLabels = R.array.levelLabels;
  public static final int levelColors = R.array.levelColors;
}
