package app.core;

/**
 * Payload of the "/tickids/ota/update/result" push: 0 when the watch update succeeded.
 */
public class OtaResult {
    public int result;
}
