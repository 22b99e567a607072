/*
 * Constants that name the view ids of the health detail screens, namely the back and calendar
 * buttons, the day, week and month tabs and pickers, the pager and the refresh container, each
 * equal to its R.id value.
 */
package healthres;

import com.torsazo.companion.aw.R;

/**
 * Resource ids under the names the code reads them by.
 */
public final class IdRes {
  public static final int back = R.id.back;
  public static final int calendar = R.id.calendar;
  public static final int day_tab = R.id.day_tab;
  public static final int week_tab = R.id.week_tab;
  public static final int month_tab = R.id.month_tab;
  public static final int day_picker = R.id.day_picker;
  public static final int week_picker = R.id.week_picker;
  public static final int month_picker = R.id.month_picker;
  public static final int view_pager = R.id.view_pager;
  public static final int swipe_refresh = R.id.swipe_refresh;
}
