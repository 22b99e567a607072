package app.core;

public class TimeSource {
    /**
     * On this class every call throws a NullPointerException.
     */
    public long getElapsedTime() {
        // no implementation in this class
        throw null;
    }
}
