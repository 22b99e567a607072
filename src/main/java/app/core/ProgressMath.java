package app.core;

/**
 * Goal progress of the health rings.
 */
public final class ProgressMath {
  private ProgressMath() {
  }

  /** value / goal clamped to 0..1; 0 for a goal of 0 or less. */
  public static float ratio(int value, int goal) {
    if (goal <= 0) {
      return 0f;
    }
    return Math.max(0f, Math.min(1f, value / (float) goal));
  }
}
