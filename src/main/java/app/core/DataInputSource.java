/*
 * Adapts a caller's InputStream to AudioSource by passing every read and close straight through,
 * so end of stream (-1) and IOExceptions reach the reader unchanged.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;

/** Audio the caller supplies as a stream (16 kHz 16-bit PCM). */
public class DataInputSource extends AudioSource {
    /**
     * close closes this stream too.
     */
    public final InputStream input;

    public DataInputSource(InputStream input) {
        this.input = input;
    }

    @Override
    public int read() throws IOException {
        return input.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return input.read(b, off, len);
    }

    @Override
    public void close() throws IOException {
        input.close();
    }
}
