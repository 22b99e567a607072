/*
 * Reports a throwable by printing its stack trace and then, only when the shared instance is set,
 * passing it on to reportDetails with issue code 1.
 */
package app.core;

public class ErrorReporter {

    public static ErrorReporter instance;

    public Thread.UncaughtExceptionHandler defaultHandler;

    public static void report(Throwable throwable, String simpleName, String message) {
        throwable.printStackTrace();

        if (instance != null) {
            instance.reportDetails(throwable, 1, simpleName, message);
        }
    }

    public void reportDetails(Throwable throwable, int issueCode, String simpleName, String message) {
        throw null;
    }
}
