/*
 * Names R.id ids for views across several screens. They cover a fragment container, a back action,
 * the value, title, time, level and tips texts, and the score and trend cards with three more data
 * and card pairs. They also cover an action icon with its title and badge, a sync button, and a
 * list whose rows have a title, an icon, a name, a check box and a phone number.
 */
package res;

import com.torsazo.companion.aw.R;

/**
 * Resource ids under the names the code reads them by.
 */
public final class ViewIds {
  /**
   * Holds the same R.id.fragment_container as Ids.fragment_container, so both classes use one id
   * for the container.
   */
  public static final int fragment_container = R.id.fragment_container;
  public static final int action_back_supervise = R.id.action_back_supervise;
  public static final int divider = R.id.divider;
  public static final int valueText = R.id.valueText;
  public static final int titleText = R.id.titleText;
  public static final int timeText = R.id.timeText;
  public static final int levelText = R.id.levelText;
  public static final int tipsText = R.id.tipsText;
  public static final int scoreView = R.id.scoreView;
  public static final int scoreCard = R.id.scoreCard;
  public static final int trendData = R.id.trendData;
  public static final int secondData = R.id.secondData;
  public static final int thirdData = R.id.thirdData;
  public static final int fourthData = R.id.fourthData;
  public static final int trendCard = R.id.trendCard;
  public static final int secondCard = R.id.secondCard;
  public static final int thirdCard = R.id.thirdCard;
  public static final int fourthCard = R.id.fourthCard;
  public static final int actionIcon = R.id.actionIcon;
  public static final int actionTitle = R.id.actionTitle;
  public static final int actionBadge = R.id.actionBadge;
  public static final int btn_sync = R.id.btn_sync;
  public static final int recycler_view = R.id.recycler_view;
  public static final int select_control = R.id.select_control;
  public static final int title = R.id.title;
  public static final int item_icon = R.id.item_icon;
  public static final int name = R.id.name;
  public static final int check_box = R.id.check_box;
  public static final int phone_number = R.id.phone_number;
}
