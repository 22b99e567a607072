package res;

import com.torsazo.companion.aw.R;

/**
 * Resource ids under the names the code reads them by.
 */
public final class Drawables {
  public static final int sleeping_frames = R.drawable.sleeping_frames;
  public static final int notificationIcon = R.drawable.notification_icon;
}
