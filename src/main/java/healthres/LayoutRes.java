package healthres;

import com.torsazo.companion.aw.R;

/**
 * Resource ids under the names the code reads them by.
 */
public final class LayoutRes {
  public static final int activity_sleep_detail_v2 = R.layout.activity_sleep_detail_v2;
}
