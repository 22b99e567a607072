package res;

import com.torsazo.companion.aw.R;

/**
 * Resource ids under the names the code reads them by.
 */
public final class AttrResources {
  public static final int emptyTextColor = R.attr.emptyTextColor;
}
