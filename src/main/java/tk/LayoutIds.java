/*
 * Maps layout resources of the watch module's R to constants. Most fields keep the resource name,
 * while a few use camel case instead.
 */
package tk;

import com.torsazo.companion.aw.R;

/**
 * Resource ids under the names the code reads them by.
 */
public final class LayoutIds {
  /**
   * This field and the itemRecommend ones differ from their snake-case resource names, so a search
   * for the resource name will not find their uses.
   */
  public static final int activityWatchBluetoothCall = R.layout.activity_watch_bluetooth_call;
  public static final int activity_not_disturb = R.layout.activity_not_disturb;
  public static final int activity_sedentary_remind = R.layout.activity_sedentary_remind;
  public static final int activity_smart_remind = R.layout.activity_smart_remind;
  public static final int item_smart_remind_switch = R.layout.item_smart_remind_switch;
  public static final int item_smart_remind_action = R.layout.item_smart_remind_action;
  public static final int activity_online_dial = R.layout.activity_online_dial;
  public static final int itemRecommendHead = R.layout.item_recommend_head;
  public static final int itemRecommendText = R.layout.item_recommend_text;
  public static final int itemRecommendArty = R.layout.item_recommend_arty;
}
