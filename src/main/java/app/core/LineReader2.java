/*
 * Reads lines from an InputStream through a fixed-size byte buffer and decodes them with the
 * single supported charset. A line ends at a line feed, and a carriage return just before it is
 * dropped. The buffer and the indexes pos and end are shared by all calls and guarded by locking
 * on the stream. A line that fits in the buffer is decoded in place; a longer one is collected in
 * a growing ByteArrayOutputStream across refills. Closing sets the buffer to null, which later
 * reads detect.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class LineReader2
implements Closeable {
    public final Charset charset;
    /**
     * Unread bytes run from pos up to end (exclusive); a null buffer means the reader is closed.
     */
    public byte[] buf;
    public int end;
    public final InputStream inputStream;
    public int pos;

    public LineReader2(InputStream inputStream, Charset charset) {
        // Uses a default buffer of 8192 bytes.
        this(inputStream, 8192, charset);
    }

    public LineReader2(InputStream object, int n, Charset charset) {
        if (object == null || charset == null) throw null;
        if (n < 0) {
            throw new IllegalArgumentException("capacity <= 0");
        }
        // Any charset other than CharsetConstants.SUPPORTED_CHARSET is rejected here.
        if (!charset.equals((Object)CharsetConstants.SUPPORTED_CHARSET)) {
            throw new IllegalArgumentException("Unsupported encoding");
        }
        this.inputStream = object;
        this.charset = charset;
        this.buf = new byte[n];
    }

    public static Charset getCharset(LineReader2 lineReader2) {
        return lineReader2.charset;
    }

    /**
     * Refilling discards the old contents and resets pos. At end of stream it throws EOFException,
     * so readLine reports end of input as that exception, never as null.
     */
    public final void fill() throws IOException {
        int n = this.inputStream.read(this.buf, 0, this.buf.length);
        if (n == -1) {
            throw new EOFException();
        }
        this.pos = 0;
        this.end = n;
    }

    @Override
    public void close() throws IOException {
        InputStream inputStream = this.inputStream;
        synchronized (inputStream) {
            // A second close does nothing, because the buffer is already null.
            if (this.buf != null) {
                this.buf = null;
                this.inputStream.close();
            }
            return;
        }
    }

    public String readLine() throws IOException {
        synchronized (this.inputStream) {
            if (this.buf == null) {
                throw new IOException("LineReader is closed");
            }
            if (this.pos >= this.end) {
                fill();
            }
            // Fast path: the whole line is already buffered
            for (int i = this.pos; i != this.end; i++) {
                if (this.buf[i] == 10) {
                    // Example: with "ab\r\n" at pos 0, the line feed is at 3 and byte 2 is a
                    // carriage return, so lineEnd is 2, "ab" is returned and pos becomes 4.
                    int lineEnd = (i != this.pos && this.buf[i - 1] == 13) ? i - 1 : i;
                    String line = new String(this.buf, this.pos, lineEnd - this.pos, this.charset.name());
                    this.pos = i + 1;
                    return line;
                }
            }
            // Starts with room for the leftover bytes plus 80, and grows as chunks are appended.
            ByteArrayOutputStream out = new ByteArrayOutputStream(this.end - this.pos + 80) {
                @Override
                public String toString() {
                    // Drop a trailing carriage return
                    int length = (this.count > 0 && this.buf[this.count - 1] == 13) ? this.count - 1 : this.count;
                    try {
                        return new String(this.buf, 0, length, LineReader2.getCharset(LineReader2.this).name());
                    } catch (UnsupportedEncodingException e) {
                        throw new AssertionError(e);
                    }
                }
            };
            while (true) {
                out.write(this.buf, this.pos, this.end - this.pos);
                this.end = -1;
                fill();
                for (int i = this.pos; i != this.end; i++) {
                    if (this.buf[i] == 10) {
                        // A line feed at the start of a new chunk adds nothing; a carriage return
                        // left at the end of the previous chunk is then removed by toString.
                        if (i != this.pos) {
                            out.write(this.buf, this.pos, i - this.pos);
                        }
                        this.pos = i + 1;
                        return out.toString();
                    }
                }
            }
        }
    }
}
