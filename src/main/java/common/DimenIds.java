package common;

import com.torsazo.companion.aw.R;

/**
 * Resource ids under the names the code reads them by.
 */
public final class DimenIds {
  public static final int seekbarPadding = R.dimen.seekbarPadding;
}
