package app.core;

/**
 * The recorder goes back to Bluetooth mode and closes its hotspot (7): the reason.
 */
public class BtModeResult extends BaseResponse {
    public final int reason;

    public BtModeResult(byte[] data) {
        super(data);
        reason = json == null ? 0 : json.optInt("reason");
    }

    @Override
    public int getType() {
        return 7;
    }
}
