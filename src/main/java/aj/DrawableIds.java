/*
 * Gives drawable resource ids camel-case field names. Here field and resource names differ
 * (dayTopMarker is R.drawable.day_top_marker), so search for the snake-case name when tracing a
 * drawable.
 */
package aj;

import com.torsazo.companion.aw.R;

/**
 * Resource ids under the names the code reads them by.
 */
public final class DrawableIds {
  public static final int dayTopMarker = R.drawable.day_top_marker;
  public static final int topMarker = R.drawable.top_marker;
  public static final int dayBottomMarker = R.drawable.day_bottom_marker;
  public static final int bottomMarker = R.drawable.bottom_marker;
  public static final int dayLabelMarker = R.drawable.day_label_marker;
  public static final int topLabelMarker = R.drawable.top_label_marker;
  public static final int bottomLabelMarker = R.drawable.bottom_label_marker;
}
