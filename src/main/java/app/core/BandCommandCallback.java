package app.core;

/**
 * The answer to one band command: success with the band's address, or failure with an error code.
 * Both log; callers override what they need and call super.
 */
public class BandCommandCallback {
    /** The band is not connected. */
    public static final int ERROR_DISCONNECTED = 1;
    /** The band did not take the command. */
    public static final int ERROR_REJECTED = 2;

    public void onSuccess(String address) {
        Logger.d("ResultCallback", "success %s", address);
    }

    public void onFailure(int errorCode) {
        Logger.w("ResultCallback", "failure %d", errorCode);
    }
}
