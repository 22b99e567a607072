package healthres;

import com.torsazo.companion.aw.R;

/**
 * Resource ids under the names the code reads them by.
 */
public final class ColorRes {
  public static final int tab_text_normal = R.color.tab_text_normal;
}
