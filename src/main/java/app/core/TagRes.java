package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class TagRes {
  public static final int level = R.id.level;
  public static final int expanded = R.id.expanded;
}
