package app.core;

/**
 * The data of a file pulled from the recorder: each chunk with its file offset, and the code of
 * an empty packet that ends the transfer.
 */
public interface SyncDataCallback {
    void onChunk(byte[] data, long offset);

    void onError(int code);
}
