package healthres;

import com.torsazo.companion.aw.R;

/**
 * Resource ids under the names the code reads them by.
 */
public final class DrawableIds {
  public static final int bg_tab_selected = R.drawable.bg_tab_selected;
}
