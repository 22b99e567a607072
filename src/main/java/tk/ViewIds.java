package tk;

import com.torsazo.companion.aw.R;

/**
 * Resource ids under the names the code reads them by.
 */
public final class ViewIds {
  /**
   * Maps view ids of the watch module's R to int constants; each field name matches its R.id name
   * letter for letter, camel case included. Since R.id values are shared across all layouts, one
   * constant serves every layout that declares that id.
   */
  public static final int fragmentContainer = R.id.fragmentContainer;
  public static final int switch_not_disturb = R.id.switch_not_disturb;
  public static final int tv_start_time = R.id.tv_start_time;
  public static final int tv_end_time = R.id.tv_end_time;
  public static final int layout_start_time = R.id.layout_start_time;
  public static final int layout_end_time = R.id.layout_end_time;
  public static final int switch_sedentary = R.id.switch_sedentary;
  public static final int switch_second = R.id.switch_second;
  public static final int recycler_view = R.id.recycler_view;
  public static final int tv_title = R.id.tv_title;
  public static final int tv_subtitle = R.id.tv_subtitle;
  public static final int switch_item = R.id.switch_item;
  public static final int main_viewpager = R.id.main_viewpager;
  public static final int main_tab = R.id.main_tab;
  public static final int recommendImage = R.id.recommendImage;
  public static final int webContainer = R.id.webContainer;
  public static final int artyChart = R.id.artyChart;
}
