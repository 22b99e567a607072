package app.core;

/**
 * Stand-in for the yc pedometer SDK's dial-status listener (vendor SDK, not on Maven Central):
 * 0 the watch sent its dial settings, 1 ready for the dial data, 2 dial taken, 3 check failed,
 * 4 dial too large.
 */
public interface DialStatusListener {
    void onDialStatus(int status);
}
