/*
 * Closes a Closeable when it is not null and swallows any exception thrown by close.
 */
package app.core;

import java.io.Closeable;

/**
 * Closing without caring.
 */
public final class IoUtils {
    private IoUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
                // nothing to do
            }
        }
    }
}
