package app.core;

/**
 * Public static fields with no locking, so every reader sees whatever value was last assigned.
 */
public class AppConstants {
    public static int volumeLevel = 19;

    public static int retryCount = 3;

    static {
        // Touches the enum so that it is initialised together with this class
        Environment environment = Environment.PUBLIC;
    }

    public enum Environment {
        PUBLIC,
        ALIBABA,
        CHELIANWAGN,
        U116114
    }
}
