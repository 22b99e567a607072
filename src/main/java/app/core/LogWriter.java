/*
 * Adds a local file to the analytics writer. create makes the logs folder and passes the file to
 * the private constructor, which sets the buffered dispatcher. Each write appends the line to the
 * file and then passes it to the base class's write.
 */
package app.core;

import android.content.Context;

import com.torsazo.log.dispatch.BufferedDispatcher;
import com.torsazo.wear.analytics.TicAnalytics;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * The phone's copy of the watch's log: each line is appended to files/logs/watch.log and sent on
 * with the user's tags.
 */
public class LogWriter extends TicAnalytics {
    private final File file;

    private LogWriter(Context context, File file) {
        super(context);
        this.file = file;
        setDispatcher(BufferedDispatcher.getInstance());
    }

    public static LogWriter create(Context context) throws IOException {
        File dir = new File(context.getFilesDir(), "logs");
        // Throws only when the folder is missing and cannot be created; an existing folder is
        // reused.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        return new LogWriter(context, new File(dir, "watch.log"));
    }

    public File getFile() {
        return file;
    }

    @Override
    public synchronized void write(String line) {
        try (Writer w = new FileWriter(file, true)) {
            w.write(line);
            w.write('\n');
        } catch (IOException e) {
            // A failed file write is only logged, and the line still goes to super.write.
            android.util.Log.w("LogWriter", "write failed: " + e.getMessage());
        }
        super.write(line);
    }

    @Override
    public String getEnvironment() {
        return "watch";
    }
}
