package res;

import com.torsazo.companion.aw.R;

/**
 * Resource ids under the names the code reads them by.
 */
public final class Strings {
  public static final int sleep_too_short = R.string.sleep_too_short;
  public static final int pause = R.string.pause;
  public static final int play = R.string.play;
  public static final int exit = R.string.exit;
}
