package app.core;

/**
 * Payload of the "/tickids/sms/newMessage" push: the text and the kid it came to.
 */
public class SmsPush {
    public String msg;
    public String kids_id;
}
