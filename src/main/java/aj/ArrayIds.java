/*
 * Gives string-array resource ids fixed names in this package. Each field holds the R.array id of
 * the same name, so other code reads them from here rather than from the module's R.
 */
package aj;

import com.torsazo.companion.aw.R;

/**
 * Resource ids under the names the code reads them by.
 */
public final class ArrayIds {
  public static final int dayLabels = R.array.dayLabels;
  public static final int weekLabels = R.array.weekLabels;
  public static final int monthLabels = R.array.monthLabels;
  public static final int day_time_labels = R.array.day_time_labels;
  public static final int short_week_days = R.array.short_week_days;
  public static final int noise_month_days = R.array.noise_month_days;
  public static final int week_label = R.array.week_label;
  public static final int month_label = R.array.month_label;
}
