package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class ResourceIds4 {
  public static final int firstResId = R.array.firstResId;
  public static final int doubleclick_music_action = R.array.doubleclick_music_action;
}
