package res;

import com.torsazo.companion.aw.R;

/**
 * Resource ids under the names the code reads them by.
 */
public final class Anims {
  public static final int fragment_enter = R.anim.fragment_enter;
  public static final int fragment_exit = R.anim.fragment_exit;
}
