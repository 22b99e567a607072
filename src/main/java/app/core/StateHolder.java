package app.core;

/**
 * Remembers whether, and when, the page was last resumed.
 */
public class StateHolder {
    public boolean resumed;
    public long resumedAt;

    public void markResumed() {
        resumed = true;
        resumedAt = System.currentTimeMillis();
    }
}
