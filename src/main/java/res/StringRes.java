/*
 * Names R.string ids for empty-data texts, a day label format, the minute unit and the sleep
 * detail texts. Each short field reads the resource named string_res_ plus the field name; for
 * example, S5 reads string_res_S5.
 */
package res;

import com.torsazo.companion.aw.R;

/**
 * Resource ids under the names the code reads them by.
 */
public final class StringRes {
  /**
   * noData and no_data are two separate string resources, not one entry under two names.
   */
  public static final int noData = R.string.noData;
  public static final int lastDayLabelFormat = R.string.lastDayLabelFormat;
  /**
   * Field z maps to string_res_z and j maps to string_res_j, by the same prefix rule.
   */
  public static final int z = R.string.string_res_z;
  public static final int S5 = R.string.string_res_S5;
  public static final int X5 = R.string.string_res_X5;
  public static final int N3 = R.string.string_res_N3;
  public static final int Y5 = R.string.string_res_Y5;
  public static final int R5 = R.string.string_res_R5;
  public static final int c6 = R.string.string_res_c6;
  public static final int W5 = R.string.string_res_W5;
  public static final int V5 = R.string.string_res_V5;
  public static final int U5 = R.string.string_res_U5;
  public static final int T5 = R.string.string_res_T5;
  public static final int j = R.string.string_res_j;
  public static final int Q5 = R.string.string_res_Q5;
  public static final int minute_unit = R.string.minute_unit;
  public static final int no_data = R.string.no_data;
  public static final int sleep_detail_date = R.string.sleep_detail_date;
  public static final int sleep_detail_time = R.string.sleep_detail_time;
  public static final int sleep_detail_no = R.string.sleep_detail_no;
  public static final int sleep_detail_no_data_yet = R.string.sleep_detail_no_data_yet;
}
