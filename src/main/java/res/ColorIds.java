package res;

import com.torsazo.companion.aw.R;

/**
 * Resource ids under the names the code reads them by.
 */
public final class ColorIds {
  public static final int card_title_color = R.color.card_title_color;
  public static final int text_color_filter = R.color.text_color_filter;
  public static final int item_title_color = R.color.item_title_color;
}
