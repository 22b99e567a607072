package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class SleepDimens {
  public static final int bottomMargin = R.dimen.bottomMargin;
  public static final int textSize = R.dimen.textSize;
  public static final int barGap = R.dimen.barGap;
}
