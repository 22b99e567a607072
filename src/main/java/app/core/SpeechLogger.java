/*
 * Logs SDK messages to logcat and, unless file logging is disabled, appends them to a per-day text
 * file on external storage. Static level flags derived from minLevel decide whether each call goes
 * through, and an explicit "SpeechSDK" logcat level can also enable it. Entries pass from the
 * static methods through appendEntry to the lazily created singleton, whose synchronized writeLine
 * opens, rolls over and appends to the file.
 */
package app.core;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SpeechLogger {
    public static boolean debugEnabled;
    public static boolean errorEnabled;
    public static boolean infoEnabled;
    public static final String logDir;
    public static LogLevel minLevel;
    public static boolean verboseEnabled;
    public static boolean warnEnabled;
    public Calendar calendar;
    public String currentDate;
    public SimpleDateFormat timeFormat;
    public BufferedWriter writer;

    public static SpeechLogger instance = null;
    /**
     * Read once at class initialisation, so changing SpeechConfig later does not turn file logging
     * on or off.
     */
    public static final boolean disabled = SpeechConfig.disableFileLog;

    static {
        // Null when external storage is not mounted, which makes every openLogFile call fail and
        // no file is written.
        logDir = Environment.getExternalStorageState().equals("mounted") ? Environment.getExternalStorageDirectory().getAbsolutePath() + "/speechsdk/" : null;
        // Builds of type "user" log only warnings and above by default; other builds log from
        // debug up.
        setLevel(Build.TYPE.equals("user") ? LogLevel.W : LogLevel.D);
    }

    public SpeechLogger() {
        this.writer = null;
        this.timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss:SSS", Locale.getDefault());
        this.calendar = Calendar.getInstance();
    }

    public enum LogLevel {
        V,
        D,
        I,
        W,
        E,
        A;

        LogLevel() {
        }
    }

    public static void setLevel(LogLevel level) {
        minLevel = level;
        verboseEnabled = isLevelEnabled(LogLevel.V);
        debugEnabled = isLevelEnabled(LogLevel.D);
        infoEnabled = isLevelEnabled(LogLevel.I);
        warnEnabled = isLevelEnabled(LogLevel.W);
        errorEnabled = isLevelEnabled(LogLevel.E);
        isLevelEnabled(LogLevel.A);
    }

    public static boolean isLoggable() {
        // Either the SpeechSDK tag being loggable at VERBOSE or the verbose flag turns this on.
        return Log.isLoggable("SpeechSDK", Log.VERBOSE) || verboseEnabled;
    }

    public static boolean isLevelEnabled(LogLevel level) {
        // Compares ordinals, so D as the minimum enables D, I, W, E and A but not V.
        return minLevel.compareTo(level) <= 0;
    }

    public static void enableDebugLevel() {
        Log.i("Dbg", "set log level to debug");
        setLevel(LogLevel.D);
    }

    public static synchronized SpeechLogger getInstance() {
        SpeechLogger speechLogger;
        synchronized (SpeechLogger.class) {
            // Creates the single instance on first use under the class lock, so every caller
            // shares one writer and date state.
            if (instance == null) {
                instance = new SpeechLogger();
            }
            speechLogger = instance;
        }
        return speechLogger;
    }

    // Log tags are limited in length
    public static String truncateTag(String tag) {
        // A tag longer than 23 characters is cut to its first 22; a tag of exactly 23 is kept.
        return tag.length() > 23 ? tag.substring(0, 22) : tag;
    }

    public static int verbose(String tag, String msg) {
        // A passing entry goes to the file first and then to logcat at info priority; -1 means it
        // was filtered out.
        if (Log.isLoggable("SpeechSDK", Log.VERBOSE) || verboseEnabled) {
            appendEntry(tag, msg, (Throwable) null);
            return Log.i(truncateTag(tag), msg);
        }
        return -1;
    }

    public static int debug(String tag, String msg) {
        if (Log.isLoggable("SpeechSDK", Log.DEBUG) || debugEnabled) {
            appendEntry(tag, msg, (Throwable) null);
            return Log.i(truncateTag(tag), msg);
        }
        return -1;
    }

    public static int d(String tag, String msg) {
        return debug(tag, msg);
    }

    public static int info(String tag, String msg) {
        if (Log.isLoggable("SpeechSDK", Log.INFO) || infoEnabled) {
            appendEntry(tag, msg, (Throwable) null);
            return Log.i(truncateTag(tag), msg);
        }
        return -1;
    }

    public static int warn(String tag, String msg) {
        if (Log.isLoggable("SpeechSDK", Log.WARN) || warnEnabled) {
            appendEntry(tag, msg, (Throwable) null);
            return Log.w(truncateTag(tag), msg);
        }
        return -1;
    }

    public static int warnWithThrowable(String tag, String msg, Throwable tr) {
        if (Log.isLoggable("SpeechSDK", Log.WARN) || warnEnabled) {
            appendEntry(tag, msg, tr);
            return Log.w(truncateTag(tag), msg, tr);
        }
        return -1;
    }

    public static int error(String tag, String msg) {
        if (Log.isLoggable("SpeechSDK", Log.ERROR) || errorEnabled) {
            appendEntry(tag, msg, (Throwable) null);
            return Log.e(truncateTag(tag), msg);
        }
        return -1;
    }

    public static int errorWithThrowable(String tag, String msg, Throwable tr) {
        if (Log.isLoggable("SpeechSDK", Log.ERROR) || errorEnabled) {
            appendEntry(tag, msg, tr);
            return Log.e(truncateTag(tag), msg, tr);
        }
        return -1;
    }

    public static void appendEntry(String tag, String msg, Throwable tr) {
        // Prefixes the process and thread ids; an empty or null message leaves just the two ids
        // and the trailing space.
        if (!disabled) {
            StringBuilder sb = new StringBuilder();
            sb.append(android.os.Process.myPid());
            sb.append(" ");
            sb.append(android.os.Process.myTid());
            sb.append(" ");
            if (!TextUtils.isEmpty(msg)) {
                sb.append(msg);
            }
            getInstance().writeLine(tag, sb.toString(), tr);
        }
    }

    public final String getLogFileName(String date) {
        // An empty date gives the undated name debug_log.txt.
        if (!TextUtils.isEmpty(date)) {
            return "debug_log_" + date + ".txt";
        }
        return "debug_log.txt";
    }

    public final StringBuilder buildEntry(String tag, String msg, Throwable tr) {
        StringBuilder sb = new StringBuilder(512);
        sb.append(currentTimestamp());
        sb.append(" ");
        sb.append(tag);
        sb.append("\t");
        if (!TextUtils.isEmpty(msg)) {
            sb.append(msg);
            // The newline-tab separator goes in only when both a message and a throwable are
            // present. Log.getStackTraceString returns an empty string for null, so plain entries
            // end right after the message.
            if (tr != null) {
                sb.append("\n\t");
            }
        }
        sb.append(Log.getStackTraceString(tr));
        return sb;
    }

    public final String currentTimestamp() {
        // Reuses the shared calendar and format, which relies on callers holding the writeLine
        // lock.
        this.calendar.setTimeInMillis(System.currentTimeMillis());
        return this.timeFormat.format(this.calendar.getTime());
    }

    public final String currentDateStamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd", Locale.getDefault());
        Date currentTime = new Date();
        return sdf.format(currentTime);
    }

    public final boolean openLogFile() {
        String path;
        // Returns false and leaves the writer null when there is no log directory, the directory
        // can't be created, or the file can't be opened; the next writeLine then retries.
        if (logDir == null || (path = logDir) == null) {
            return false;
        }
        File file = new File(path);
        boolean success = file.exists();
        if (!success) {
            success = file.mkdirs();
        }
        if (!success) {
            return false;
        }
        this.currentDate = currentDateStamp();
        File logFile = new File(path, getLogFileName(this.currentDate));
        this.writer = null;
        try {
            // Opens in append mode, so entries logged on the same day add to the existing file.
            this.writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(logFile, true)));
            return true;
        } catch (FileNotFoundException e) {
            return false;
        }
    }

    public final synchronized void writeLine(String tag, String msg, Throwable tr) {
        // Opens the file lazily on the first write, or again after an earlier failure left the
        // writer null.
        if (this.writer != null || openLogFile()) {
            try {
                // start a new file when the date changes
                if (!currentDateStamp().equals(this.currentDate)) {
                    this.writer.flush();
                    this.writer.close();
                    this.writer = null;
                    if (!openLogFile()) {
                        return;
                    }
                }
                this.writer.write(buildEntry(tag, msg, tr).toString());
                this.writer.newLine();
                // Flushing after each line puts every entry on disk at once; on an IOException the
                // entry is dropped silently.
                this.writer.flush();
            } catch (IOException e) {
            } catch (Throwable th) {
                throw th;
            }
        }
    }
}
