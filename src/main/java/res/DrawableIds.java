package res;

import com.torsazo.companion.aw.R;

/**
 * Resource ids under the names the code reads them by.
 */
public final class DrawableIds {
  public static final int ic_status_esim = R.drawable.ic_status_esim;
  public static final int feedIcon = R.drawable.feed_icon;
  public static final int learnMoreIcon = R.drawable.learn_more_icon;
}
