package app.core;

/**
 * Builds the data callback of a file pulled from the recorder over BLE from two functions: each
 * piece with its offset, and the end of the file with its code. onData/onEnd and
 * setDataCallback/setEndCallback are the two spellings callers use.
 */
public class TransferCallbackBuilder implements SyncDataCallback {

    public interface DataListener {
        void onData(byte[] data, long offset);
    }

    public interface EndListener {
        void onEnd(int state);
    }

    private DataListener dataListener;
    private EndListener endListener;

    public static TransferCallbackBuilder create() {
        return new TransferCallbackBuilder();
    }

    public TransferCallbackBuilder onData(DataListener listener) {
        dataListener = listener;
        return this;
    }

    public TransferCallbackBuilder onEnd(EndListener listener) {
        endListener = listener;
        return this;
    }

    public TransferCallbackBuilder setDataCallback(DataListener listener) {
        return onData(listener);
    }

    public TransferCallbackBuilder setEndCallback(EndListener listener) {
        return onEnd(listener);
    }

    @Override
    public void onChunk(byte[] data, long offset) {
        if (dataListener != null) {
            dataListener.onData(data, offset);
        }
    }

    @Override
    public void onError(int code) {
        if (endListener != null) {
            endListener.onEnd(code);
        }
    }
}
