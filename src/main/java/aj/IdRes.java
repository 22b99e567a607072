/*
 * Gives view ids fixed names in this package, each equal to the R.id of the same name.
 * findViewById with one of them returns null when the layout searched does not declare that id.
 */
package aj;

import com.torsazo.companion.aw.R;

/**
 * Resource ids under the names the code reads them by.
 */
public final class IdRes {
  public static final int detail_view = R.id.detail_view;
  public static final int activity_value = R.id.activity_value;
  public static final int time_value = R.id.time_value;
  public static final int activity_tip = R.id.activity_tip;
  public static final int text_title = R.id.text_title;
  public static final int average_value = R.id.average_value;
  public static final int max_value = R.id.max_value;
  public static final int min_value = R.id.min_value;
  public static final int unit_text = R.id.unit_text;
  public static final int level_text = R.id.level_text;
  public static final int footer_text = R.id.footer_text;
}
