package tk;

import com.torsazo.companion.aw.R;

/**
 * Resource ids under the names the code reads them by.
 */
public final class DrawableIds {
  public static final int online_mode = R.drawable.online_mode;
  public static final int custom_mode = R.drawable.custom_mode;
}
