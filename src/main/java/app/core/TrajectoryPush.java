package app.core;

/**
 * Payload of the "/tickids/trajectory/alarm" push.
 */
public class TrajectoryPush {
    public String body;
    public String kidsId;
}
