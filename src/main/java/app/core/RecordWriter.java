/*
 * A single shared writer for one recording file at a time. open creates parent directories and the
 * file, write appends pieces in call order, and close ends it. Every method locks the one
 * instance, so pieces from different threads never interleave.
 */
package app.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a recording pulled from the recorder to its local file: open, the pieces in order, close.
 * One recording at a time.
 */
public class RecordWriter {
    private static final RecordWriter INSTANCE = new RecordWriter();
    private OutputStream out;
    private File file;

    public static RecordWriter getInstance() {
        return INSTANCE;
    }

    public synchronized boolean open(String path) {
        // Any recording still open is closed first and left on disk as written.
        close();
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        try {
            out = new FileOutputStream(file);
            this.file = file;
            return true;
        } catch (IOException e) {
            Logger.error("RecordWriter", "open " + path, e);
            return false;
        }
    }

    public synchronized void write(byte[] data) {
        if (out == null) {
            return;
        }
        try {
            out.write(data);
        } catch (IOException e) {
            Logger.error("RecordWriter", "write", e);
            // After a failed write, the partial file is closed and deleted, and later writes are
            // dropped until the next open.
            close();
            file.delete();
        }
    }

    public synchronized void close() {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                Logger.error("RecordWriter", "close", e);
            }
            out = null;
        }
    }
}
