package app.core;

/**
 * A health sync message: which watch (wwid, device_id) it is about.
 */
public abstract class SyncMessage {
    public String wwid;
    public String device_id;
}
