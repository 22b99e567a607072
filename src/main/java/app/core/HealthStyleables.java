package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class HealthStyleables {
  public static final int[] HealthDetailView = R.styleable.HealthDetailView;
  public static final int HealthDetailView_clickable = R.styleable.HealthDetailView_clickable;
  public static final int[] HealthTimeProgressView = R.styleable.HealthTimeProgressView;
  public static final int HealthTimeProgressView_displayMode = R.styleable.HealthTimeProgressView_displayMode;
}
