/*
 * Immutable pair of flags, both set in the constructor: whether linking is in progress and whether
 * it is done.
 */
package app.core;

/**
 * Where linking the earbuds stands.
 */
public class ConnectionData {

    private final boolean inProgress;
    private final boolean done;

    public ConnectionData(boolean inProgress, boolean done) {
        this.inProgress = inProgress;
        this.done = done;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public boolean isDone() {
        return done;
    }
}
