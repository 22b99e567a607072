package app.core;

/**
 * Exercise is stored in seconds; the health screens show it in whole minutes.
 */
public final class FrequencyUtil {
  private FrequencyUtil() {
  }

  public static int toMinutes(int seconds) {
    return seconds / 60;
  }

  /** Chart value of an exercise total: its minutes. */
  public static int convert(int seconds) {
    return toMinutes(seconds);
  }

  public static int computeFrequency(int seconds) {
    return toMinutes(seconds);
  }
}
