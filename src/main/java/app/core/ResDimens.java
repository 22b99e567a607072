package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class ResDimens {
  public static final int finder_text_size = R.dimen.finder_text_size;
}
