package healthres;

import com.torsazo.companion.aw.R;

/**
 * Resource ids under the names the code reads them by.
 */
public final class ArrayIds {
  public static final int week_day_names = R.array.week_day_names;
}
