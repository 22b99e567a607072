package app.core;

/**
 * Payload of a video-call push: who called (name) and the account it concerns (wwid).
 */
public class VideoCallPush {
    public String name;
    public String wwid;
}
