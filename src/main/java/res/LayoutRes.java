package res;

import com.torsazo.companion.aw.R;

/**
 * Resource ids under the names the code reads them by.
 */
public final class LayoutRes {
  public static final int Q = R.layout.layout_res_q;
  public static final int b0 = R.layout.layout_res_b0;
}
