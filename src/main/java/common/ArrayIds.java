package common;

import com.torsazo.companion.aw.R;

/**
 * Resource ids under the names the code reads them by.
 */
public final class ArrayIds {
  public static final int health_array_week = R.array.health_array_week;
}
