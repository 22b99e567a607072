package res;

import com.torsazo.companion.aw.R;

/**
 * Resource ids under the names the code reads them by.
 */
public final class MenuIds {
  public static final int menu_esim = R.menu.menu_esim;
  public static final int menu_sport_select = R.menu.menu_sport_select;
}
