package app.core;

/**
 * Switches of the health code.
 */
public final class HealthFeatures {
    private HealthFeatures() {
    }

    /** Logging of the health data path: verbose while the app logs debug output. */
    public static final class Logging {
        private Logging() {
        }

        public static boolean isVerbose() {
            return Logger.debugEnabled;
        }
    }
}
