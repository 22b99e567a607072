package icons;

import com.torsazo.companion.aw.R;

/**
 * Icons of the player notification's actions.
 */
public final class NotificationIcons {
  public static final int pause = R.drawable.ic_pause;
  public static final int play = R.drawable.ic_play;
  public static final int close = R.drawable.ic_close;
}
