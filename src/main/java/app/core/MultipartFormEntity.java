/*
 * Builds a multipart/form-data HTTP body in an in-memory buffer. Each addFilePart call appends a
 * delimiter line, the part headers and the raw file bytes. writeTo appends the closing delimiter
 * and sends the whole buffer. The random boundary chosen at construction is shared by the
 * Content-Type header, every delimiter and the length calculation, so it must stay fixed once
 * parts exist.
 */
package app.core;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

public class MultipartFormEntity implements HttpEntity {
    /**
     * 64 characters to draw boundary characters from.
     */
    public static final char[] BOUNDARY_CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    /**
     * Its second CRLF makes the blank line that ends a part's headers, so file bytes follow
     * directly.
     */
    public final byte[] binaryHeader = "Content-Transfer-Encoding: binary\r\n\r\n"
            .getBytes();
    public ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    public String boundary = null;

    public MultipartFormEntity() {
        "Content-Transfer-Encoding: 8bit\r\n\r\n".getBytes();
        this.boundary = generateBoundary();
    }

    public void addFilePart(String name, File file) {
        FileInputStream file_buffer = null;
        // Files larger than 4096 bytes are copied in several reads.
        byte[] data = new byte[4096];

        try {
            file_buffer = new FileInputStream(file);
            // The delimiter is written only after the file opens, so a missing file fails before
            // anything is appended.
            this.writeBoundary();

            this.buffer.write(this.buildPartHeader(name, file.getName()));
            this.buffer.write("Content-Type: application/octet-stream\r\n".getBytes());
            this.buffer.write(this.binaryHeader);

            int count;

            while ((count = file_buffer.read(data)) != -1) {
                this.buffer.write(data, 0, count);
            }
            // The part ends with CRLF, which belongs to the next "--boundary" delimiter line.
            this.buffer.write("\r\n".getBytes());

            this.buffer.flush();
        } catch (IOException e) {
            // Checked I/O errors are rethrown unchecked, so callers need no throws clause.
            throw new RuntimeException(e);
        } finally {
            closeQuietly(file_buffer);
        }
    }

    /**
     * Example: name "photo" and fileName "a.jpg" give: Content-Disposition: form-data;
     * name="photo"; filename="a.jpg" plus CRLF. A null or empty fileName leaves out the filename
     * attribute.
     */
    public final byte[] buildPartHeader(String name, String fileName) {
        StringBuilder sb = new StringBuilder();
        sb.append("Content-Disposition: form-data; name=\"" + name + '"');

        if (!TextUtils.isEmpty(fileName)) {
            sb.append("; filename=\"" + fileName + '"');
        }

        sb.append("\r\n");
        return sb.toString().getBytes();
    }

    public final void writeBoundary() throws IOException {
        // Each part starts with "--", the boundary and CRLF.
        this.buffer.write(("--" + this.boundary + "\r\n").getBytes());
    }

    // Builds a random 30-character multipart boundary.
    public final String generateBoundary() {
        StringBuffer buffer = new StringBuffer();
        Random random = new Random();

        // 30 independent draws from the 64 characters, with repeats allowed.
        for (int i = 0; i < 30; ++i) {
            int index = random.nextInt(BOUNDARY_CHARS.length);
            buffer.append(BOUNDARY_CHARS[index]);
        }
        return buffer.toString();
    }

    public final void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // A failed close is printed rather than thrown, so it cannot hide an error from
                // the copy.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void consumeContent() throws IOException, UnsupportedOperationException {
        if (isStreaming()) {
            throw new UnsupportedOperationException("Streaming entity does not implement #consumeContent()");
        }
    }

    @Override
    public InputStream getContent() {
        // Each call gives a new stream over a copy of the current buffer, which holds the closing
        // delimiter only once writeTo has run.
        return new ByteArrayInputStream(this.buffer.toByteArray());
    }

    @Override
    public Header getContentEncoding() {
        return null;
    }

    @Override
    public long getContentLength() {
        // Example: with the 30-character boundary the closing line "--" + boundary + "--\r\n" is
        // 36 bytes, added to the current buffer size.
        return this.buffer.size() + ("--" + this.boundary + "--\r\n").getBytes().length;
    }

    @Override
    public Header getContentType() {
        // The receiver splits the parts on this boundary value.
        return new BasicHeader("Content-Type", "multipart/form-data; boundary=" + this.boundary);
    }

    public boolean isChunked() {
        return false;
    }

    @Override
    public boolean isRepeatable() {
        return false;
    }

    public boolean isStreaming() {
        return false;
    }

    @Override
    public void writeTo(OutputStream os) throws IOException {
        byte[] b = ("--" + this.boundary + "--\r\n")
                .getBytes();
        // The closing delimiter goes into the buffer itself before the buffer is copied out.
        this.buffer.write(b);
        os.write(this.buffer.toByteArray());
    }
}
