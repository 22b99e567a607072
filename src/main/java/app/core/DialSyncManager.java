package app.core;

import android.content.Context;

import com.yc.pedometer.sdk.BluetoothLeService;

import java.util.Arrays;

/**
 * Sends a custom dial to the lite watch: asks the watch for its dial settings (it answers through
 * the SDK's dial listener), then writes the dial in chunks of 128 bytes with the progress in
 * percent, and ends with the byte sum the watch checks.
 */
public final class DialSyncManager {
    public static final int CHUNK = 128;

    public interface OnProgressListener {
        void onProgress(int percent);
    }

    private static final DialSyncManager INSTANCE = new DialSyncManager();
    private OnProgressListener progressListener;

    public static DialSyncManager getInstance(Context context) {
        return INSTANCE;
    }

    public void setOnProgressListener(OnProgressListener listener) {
        this.progressListener = listener;
    }

    public boolean prepareSync() {
        return BluetoothLeService.getInstance().request(new byte[]{BluetoothLeService.DIAL_QUERY}) != null;
    }

    public boolean sendDialData(byte[] data) {
        BluetoothLeService service = BluetoothLeService.getInstance();
        long sum = 0;
        for (int offset = 0; offset < data.length; offset += CHUNK) {
            byte[] chunk = Arrays.copyOfRange(data, offset, Math.min(data.length, offset + CHUNK));
            byte[] frame = new byte[chunk.length + 1];
            frame[0] = BluetoothLeService.DIAL_DATA;
            System.arraycopy(chunk, 0, frame, 1, chunk.length);
            if (!service.write(frame)) {
                return false;
            }
            for (byte b : chunk) {
                sum += b & 0xFF;
            }
            if (progressListener != null) {
                progressListener.onProgress(Math.min(100, (offset + chunk.length) * 100 / data.length));
            }
        }
        byte[] end = {BluetoothLeService.DIAL_END, (byte) (sum >> 24), (byte) (sum >> 16), (byte) (sum >> 8), (byte) sum};
        return service.request(end) != null;
    }
}
