/*
 * Names R.string ids for the eSIM notification and setting, a feed title, a learn-more text, a
 * message that sync has finished, and the sport selection title with its select-all and
 * select-none labels.
 */
package res;

import com.torsazo.companion.aw.R;

/**
 * Resource ids under the names the code reads them by.
 */
public final class StringIds {
  public static final int esim_setup_notification = R.string.esim_setup_notification;
  public static final int settings_esim = R.string.settings_esim;
  public static final int feedTitle = R.string.feedTitle;
  public static final int learnMoreText = R.string.learnMoreText;
  public static final int settings_sync_finished = R.string.settings_sync_finished;
  public static final int multiple_sports_select_title = R.string.multiple_sports_select_title;
  public static final int select_all = R.string.select_all;
  public static final int select_none = R.string.select_none;
}
