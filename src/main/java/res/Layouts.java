package res;

import com.torsazo.companion.aw.R;

/**
 * Resource ids under the names the code reads them by.
 */
public final class Layouts {
  public static final int activity_sleeping = R.layout.activity_sleeping;
  public static final int activity_sleep_home = R.layout.activity_sleep_home;
}
