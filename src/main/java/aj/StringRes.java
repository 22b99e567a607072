/*
 * Gives string resource ids fixed names in this package, each equal to the R.string of the same
 * name. They are ids to pass to getString or setText(int), not text; putting one into string
 * concatenation yields the id's digits.
 */
package aj;

import com.torsazo.companion.aw.R;

/**
 * Resource ids under the names the code reads them by.
 */
public final class StringRes {
  public static final int dayOfMonthFormat = R.string.dayOfMonthFormat;
  public static final int yAxisUnit = R.string.yAxisUnit;
  public static final int dayLabelSuffix = R.string.dayLabelSuffix;
  public static final int noDataText = R.string.noDataText;
  public static final int unstudied_data_from = R.string.unstudied_data_from;
  public static final int today_noise = R.string.today_noise;
  public static final int detail_round = R.string.detail_round;
  public static final int monthly_noise_icon = R.string.monthly_noise_icon;
  public static final int no_detail_data = R.string.no_detail_data;
  public static final int vo2max_week_label_28 = R.string.vo2max_week_label_28;
  public static final int vo2max_no_data_available = R.string.vo2max_no_data_available;
  public static final int unitMinute = R.string.unitMinute;
  public static final int noData = R.string.noData;
}
