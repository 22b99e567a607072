package app.core;

/**
 * Posted on the EventBus when the lite watch's link comes up or goes down.
 */
public class ConnectionEvent {
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTED = 1;

    public final int state;

    public ConnectionEvent(int state) {
        this.state = state;
    }
}
