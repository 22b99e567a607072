/*
 * Wraps another AudioSource, forwarding every read and format query to it, and records under a
 * shared lock whether close() has run. close() closes the delegate, sets the flag and notifies one
 * thread waiting on lock. isClosed() reads the flag under the same lock, so a waiting thread sees
 * the update.
 */
package app.core;

import android.util.Log;

import java.io.IOException;

public class ClosableInputStream
        extends AudioSource {
    public final Object lock = new Object();
    public AudioSource delegate;
    public boolean closed = false;

    public ClosableInputStream(AudioSource delegate) {
        this.delegate = delegate;
    }

    @Override
    public void close()
            throws IOException {
        SpeechLogger.debug("IsClosedInputStream", "close()");
        synchronized (this.lock) {
            // A repeated close is only logged; the delegate is still closed again and the flag
            // stays true.
            if (this.closed) {
                Log.w("IsClosedInputStream", "tried to close more than once");
            }
            this.delegate.close();
            this.closed = true;
            // Wake a thread waiting on the lock for the stream to close.
            this.lock.notify();
            return;
        }
    }

    @Override
    public int getFormat() {
        // Without a delegate the format is reported as -1.
        AudioSource source = this.delegate;
        if (source != null) {
            return source.getFormat();
        }
        return -1;
    }

    public boolean isClosed() {
        synchronized (this.lock) {
            boolean closed = this.closed;
            SpeechLogger.debug("IsClosedInputStream", "closed = " + closed);
            return closed;
        }
    }

    @Override
    public int read()
            throws IOException {
        // Reads go straight to the delegate, without taking the lock or checking the closed flag.
        return this.delegate.read();
    }

    @Override
    public int read(byte[] bytes)
            throws IOException {
        return this.delegate.read(bytes);
    }

    @Override
    public int read(byte[] bytes, int offset, int length)
            throws IOException {
        return this.delegate.read(bytes, offset, length);
    }
}
