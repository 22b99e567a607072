/*
 * Buffers writes to another output stream in a byte array borrowed from Glide's ArrayPool, and
 * passes data on only when the buffer fills, on flush or on close. Single-byte and array writes
 * both fill the buffer and then call flushIfFull; close flushes, closes the wrapped stream and
 * then returns the array to the pool.
 */
package app.core;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.IOException;
import java.io.OutputStream;

public final class PooledBufferedOutputStream extends OutputStream {

    public byte[] buffer;
    public ArrayPool pool;
    public final OutputStream wrapped;
    /**
     * Number of bytes held in buffer, from 0 up to buffer.length; reaching the length triggers a
     * flush.
     */
    public int count;

    public PooledBufferedOutputStream(OutputStream out, ArrayPool arrayPool) {
        this(out, arrayPool, 65536);
    }

    public PooledBufferedOutputStream(OutputStream out, ArrayPool arrayPool, int bufferSize) {
        wrapped = out;
        pool = arrayPool;
        // ArrayPool.get may return an array longer than requested, so the rest of the class uses
        // buffer.length instead of bufferSize.
        buffer = arrayPool.get(bufferSize, byte[].class);
    }

    @Override
    public void close() throws IOException {
        try {
            flush();
        } finally {
            wrapped.close();
        }
        // The array goes back to the pool only after the wrapped stream is closed, so no later
        // write can reach it once it has been handed back.
        releaseBuffer();
    }

    public final void flushBuffer() throws IOException {
        if (count > 0) {
            wrapped.write(buffer, 0, count);
            count = 0;
        }
    }

    @Override
    public void flush() throws IOException {
        flushBuffer();
        wrapped.flush();
    }

    public final void flushIfFull() throws IOException {
        if (count == buffer.length) {
            flushBuffer();
        }
    }

    public final void releaseBuffer() {
        if (buffer != null) {
            pool.put(buffer);
            buffer = null;
        }
    }

    @Override
    public void write(int oneByte) throws IOException {
        buffer[count++] = (byte) oneByte;
        flushIfFull();
    }

    @Override
    public void write(byte[] buffer) throws IOException {
        write(buffer, 0, buffer.length);
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        int written = 0;
        do {
            int remaining = length - written;
            int position = offset + written;
            // Large writes bypass the buffer when it is empty
            if (count == 0 && remaining >= this.buffer.length) {
                wrapped.write(buffer, position, remaining);
                return;
            }
            // Copies only as much as fits. For example, with a 65536-byte buffer holding 65000
            // bytes and 1000 bytes to write, 536 bytes are copied and the full buffer is flushed;
            // the next pass copies the remaining 464 bytes.
            int nbytes = Math.min(remaining, this.buffer.length - count);
            System.arraycopy(buffer, position, this.buffer, count, nbytes);
            count += nbytes;
            written += nbytes;
            flushIfFull();
        } while (written < length);
    }
}
