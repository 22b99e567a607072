package app.core;

/**
 * Payload of the kids-watch pushes that carry a ready message text and the kid it is about.
 */
public class MsgPush {
    public String msg;
    public String kids_id;
}
