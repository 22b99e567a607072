package aj;

import com.torsazo.companion.aw.R;

/**
 * Resource ids under the names the code reads them by.
 */
public final class LayoutRes {
  public static final int noise_detail_page = R.layout.noise_detail_page;
}
