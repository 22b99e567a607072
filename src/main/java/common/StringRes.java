package common;

import com.torsazo.companion.aw.R;

/**
 * Resource ids under the names the code reads them by.
 */
public final class StringRes {
  public static final int dateFormat = R.string.dateFormat;
}
