package tk;

import com.torsazo.companion.aw.R;

/**
 * Resource ids under the names the code reads them by.
 */
public final class ArrayIds {
  public static final int online_dial_tabs = R.array.online_dial_tabs;
}
