package app.core;

/**
 * A goal as set, or the default while none is set (0 or less).
 */
public final class GoalUtil {
    public static int valueOrDefault(int value, int defaultValue) {
        return value > 0 ? value : defaultValue;
    }
}
