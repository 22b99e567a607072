package app.core;

/**
 * Posted when the watch's friends changed; update asks lists to reload.
 */
public class FriendChangedEvent {
    public final boolean update;

    public FriendChangedEvent(boolean update) {
        this.update = update;
    }
}
