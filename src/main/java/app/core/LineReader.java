/*
 * Reads lines from an InputStream through one reused byte buffer. Lines are split on LF, and a CR
 * directly before the LF is dropped; only US-ASCII is accepted. readLine first scans the buffered
 * bytes, and if no LF is there it copies chunks into a growing output stream, refilling until an
 * LF appears. Reads and close synchronize on the underlying stream. After close, readLine throws
 * IOException; at end of stream, fillBuffer throws EOFException.
 */
package app.core;

import java.nio.charset.StandardCharsets;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Reads lines from a {@code InputStream}, optimized to extract Strings
 * from the raw bytes. Line terminators are either {@code \r\n} or {@code \n}.
 * Cannot handle {@code \r} line terminators.
 */
public class LineReader implements Closeable {

    public final InputStream stream;
    public byte[] buf;
    public int pos;
    public int end;
    public final Charset charset;

    public LineReader(InputStream in, Charset charset) {
        // The default buffer size is 8192 bytes.
        this(in, 8192, charset);
    }

    public LineReader(InputStream in, int capacity, Charset charset) {
        if (in == null || charset == null) {
            // Throwing null raises a NullPointerException.
            throw null;
        }
        if (capacity < 0) {
            throw new IllegalArgumentException("capacity <= 0");
        }
        // Only US-ASCII is accepted; any other is rejected.
        if (!(charset.equals(StandardCharsets.US_ASCII))) {
            throw new IllegalArgumentException("Unsupported encoding");
        }
        stream = in;
        this.charset = charset;
        this.buf = new byte[capacity];
    }

    @Override
    public void close() throws IOException {
        // A second close sees the null buffer and does nothing, so the stream is closed only once.
        synchronized (stream) {
            if (this.buf != null) {
                this.buf = null;
                stream.close();
            }
        }
    }

    public final void fillBuffer() throws IOException {
        // This overwrites the buffer from index 0. Callers invoke it only once pos has reached end
        // or the remaining bytes are already copied out, so no unread bytes are lost.
        int result = stream.read(buf, 0, buf.length);
        if (result == -1) {
            throw new EOFException();
        }
        pos = 0;
        end = result;
    }

    /**
     * This is true only after a refill in readLine's slow path has hit end of stream.
     */
    public boolean isEndOfStream() {
        return end == -1;
    }

    public String readLine() throws IOException {
        synchronized (stream) {
            if (buf == null) {
                throw new IOException("LineReader is closed");
            }
            // Refilling only when the buffer is used up means several short lines can be returned
            // from a single read.
            if (pos >= end) {
                fillBuffer();
            }
            // Search for LF directly in buffer.
            for (int i = pos; i != end; ++i) {
                if (buf[i] == '\n') {
                    String res;
                    // The i != pos test keeps an empty line from looking back at the previous
                    // line's bytes. For example, with "ab\r\ncd" and pos 0, the LF is at index 3
                    // and byte 2 is CR, so "ab" is returned and pos becomes 4.
                    if (i != pos && buf[i - 1] == '\r') {
                        res = new String(buf, pos, i - 1 - pos, charset.name());
                    } else {
                        res = new String(buf, pos, i - pos, charset.name());
                    }
                    pos = i + 1;
                    return res;
                }
            }

            // Let's anticipate up to 80 characters on top of those already read.
            ByteArrayOutputStream out = new ByteArrayOutputStream(end - pos + 80) {
                @Override
                public String toString() {
                    // The CR is trimmed here because it can arrive at the end of one chunk with
                    // the LF at the start of the next. Inside this class, buf and count are the
                    // output stream's own fields, which is why the charset is reached through
                    // LineReader.this.
                    int length = (count > 0 && buf[count - 1] == '\r') ? count - 1 : count;
                    try {
                        return new String(buf, 0, length, getCharset(LineReader.this).name());
                    } catch (UnsupportedEncodingException e) {
                        throw new AssertionError(e);
                    }
                }
            };

            loop:
            while (true) {
                // The whole rest of the current buffer is copied out before refilling.
                out.write(buf, pos, end - pos);
                // Mark unterminated line in case fillBuffer throws EOFException.
                end = -1;
                fillBuffer();
                // Try to find LF in the remainder of the buffer.
                for (int i = pos; i != end; ++i) {
                    if (buf[i] == '\n') {
                        // An LF at pos means the line ended exactly at the previous chunk
                        // boundary, so there is nothing more to copy.
                        if (i != pos) {
                            out.write(buf, pos, i - pos);
                        }
                        pos = i + 1;
                        break loop;
                    }
                }
            }

            return out.toString();
        }
    }

    public static Charset getCharset(LineReader lineReader) {
        return lineReader.charset;
    }
}
