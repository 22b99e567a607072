package app.core;

/**
 * A frame for the recorder over Wi-Fi, with the frame types that answer it and whether the first
 * answer ends it (single); a frame without answers (a pong) is only sent.
 */
public class WifiRequest {
    public final int[] responses;
    public final byte[] data;
    public final boolean single;
    public final ResponseCallback callback;

    public WifiRequest(int[] responses, byte[] data, boolean single, ResponseCallback callback) {
        this.responses = responses;
        this.data = data;
        this.single = single;
        this.callback = callback;
    }

    public WifiRequest(byte[] data) {
        this(new int[0], data, true, null);
    }

    public boolean answers(int type) {
        for (int r : responses) {
            if (r == type) {
                return true;
            }
        }
        return false;
    }
}
