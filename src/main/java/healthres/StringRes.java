package healthres;

import com.torsazo.companion.aw.R;

/**
 * Resource ids under the names the code reads them by.
 */
public final class StringRes {
  public static final int network_error = R.string.network_error;
}
