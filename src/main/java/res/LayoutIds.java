/*
 * Names R.layout ids for the SMS activity, the settings action bar, card parts such as trend, tips
 * and score, and the screen for selecting multiple sports with its list rows. For the camel-case
 * fields, the layout file name is the snake_case form of the field name.
 */
package res;

import com.torsazo.companion.aw.R;

/**
 * Resource ids under the names the code reads them by.
 */
public final class LayoutIds {
  public static final int activity_sms = R.layout.activity_sms;
  public static final int actionbar_settings = R.layout.actionbar_settings;
  public static final int dividerLayout = R.layout.divider_layout;
  public static final int trendLayout = R.layout.trend_layout;
  public static final int tipsLayout = R.layout.tips_layout;
  public static final int scoreLayout = R.layout.score_layout;
  public static final int cardLayout = R.layout.card_layout;
  public static final int spacerLayout = R.layout.spacer_layout;
  public static final int activity_multiple_sports_select = R.layout.activity_multiple_sports_select;
  public static final int item_list_title = R.layout.item_list_title;
  public static final int list_common_item = R.layout.list_common_item;
}
