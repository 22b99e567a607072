package app.core;

import android.os.Environment;
import android.util.Log;

import java.util.Arrays;
import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * Static logger over android.util.Log. Every method takes a tag, a message that is used as a
 * format when arguments follow, and the arguments; a Throwable as the last argument is also
 * logged with its stack trace, as it is by the forms that take the Throwable as their second
 * argument.
 * <p>
 * logError and logDebug with a log family go through the static sink; while it is null, those
 * calls are dropped.
 */
public class Logger {

	public static void logError(String family, Throwable tr, String format, Object... args) {
		if (sink != null) {
			sink.error(family, tr, format, args);
		}
	}

	public static void logDebug(String family, String format, Object... args) {
		if (sink != null) {
			sink.debug(family, format, args);
		}
	}

	public interface LogSink {
		public void error(String family, Throwable tr, String format, Object... args);

		public void debug(String family, String format, Object... args);
	}

	public static LogSink sink;

	public static void e(String tag, String msg, Throwable tr) {
		print(Log.ERROR, tag, msg, tr);
	}

	/** A logger bound to one tag: Logger.tag("x").info(...). */
	public static Tagged tag(String tag) {
		return new Tagged(tag);
	}

	public static final class Tagged {
		public final String tag;

		public Tagged(String tag) {
			this.tag = tag;
		}

		public void info(String msg, Object... args) {
			Logger.info(tag, msg, args);
		}

		public void verbose(String msg, Object... args) {
			Logger.verbose(tag, msg, args);
		}
	}

	/**
	 * Turned on from the developer log setting (see DebugFlags.initLogFlags).
	 */
	public static boolean debugEnabled;

	/**
	 * enabled and level let callers skip building expensive messages (level uses the
	 * android.util.Log priorities).
	 */
	public static boolean enabled = true;

	public static int level = Log.DEBUG;

	public static boolean isDebugEnabled() {
		return debugEnabled || Log.isLoggable("Logger4", Log.DEBUG);
	}

	public static boolean isDebug() {
		return isDebugEnabled();
	}

	public static boolean isDebugMode() {
		return isDebugEnabled();
	}

	public static boolean hasExternalStorage() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static void verbose(String tag, String msg, Object... args) {
		print(Log.VERBOSE, tag, msg, args);
	}

	public static void debug(String tag, String msg, Object... args) {
		print(Log.DEBUG, tag, msg, args);
	}

	public static void d(String tag, String msg, Object... args) {
		print(Log.DEBUG, tag, msg, args);
	}

	public static void df(String tag, String msg, Object... args) {
		print(Log.DEBUG, tag, msg, args);
	}

	public static void dFormat(String tag, String msg, Object... args) {
		print(Log.DEBUG, tag, msg, args);
	}

	public static void debugFormat(String tag, String msg, Object... args) {
		print(Log.DEBUG, tag, msg, args);
	}

	public static void log(String tag, String msg, Object... args) {
		print(Log.DEBUG, tag, msg, args);
	}

	public static void logFormat(String tag, String msg, Object... args) {
		print(Log.DEBUG, tag, msg, args);
	}

	public static void info(String tag, String msg, Object... args) {
		print(Log.INFO, tag, msg, args);
	}

	public static void i(String tag, String msg, Object... args) {
		print(Log.INFO, tag, msg, args);
	}

	public static void infof(String tag, String msg, Object... args) {
		print(Log.INFO, tag, msg, args);
	}

	public static void iFormat(String tag, String msg, Object... args) {
		print(Log.INFO, tag, msg, args);
	}

	public static void warn(String tag, String msg, Object... args) {
		print(Log.WARN, tag, msg, args);
	}

	public static void w(String tag, String msg, Object... args) {
		print(Log.WARN, tag, msg, args);
	}

	public static void warning(String tag, String msg, Object... args) {
		print(Log.WARN, tag, msg, args);
	}

	public static void error(String tag, String msg, Object... args) {
		print(Log.ERROR, tag, msg, args);
	}

	public static void e(String tag, String msg, Object... args) {
		print(Log.ERROR, tag, msg, args);
	}

	public static void eFormat(String tag, String msg, Object... args) {
		print(Log.ERROR, tag, msg, args);
	}

	public static void logError(String tag, String msg, Object... args) {
		print(Log.ERROR, tag, msg, args);
	}

	public static void errorWithCause(String tag, String msg, Throwable tr) {
		print(Log.ERROR, tag, msg, tr);
	}

	public static void errorWithThrowable(String tag, String msg, Throwable tr) {
		print(Log.ERROR, tag, msg, tr);
	}

	public static void error(String tag, Throwable tr) {
		print(Log.ERROR, tag, "", tr);
	}

	public static void error(String tag, Throwable tr, String msg) {
		print(Log.ERROR, tag, msg, tr);
	}

	public static void exception(String tag, Throwable tr) {
		print(Log.ERROR, tag, "", tr);
	}

	public static void exceptionWithMessage(String tag, Throwable tr, String msg) {
		print(Log.ERROR, tag, msg, tr);
	}

	public static void errorWithException(String tag, Throwable tr) {
		print(Log.ERROR, tag, "", tr);
	}

	public static void logError(String tag, Throwable tr) {
		print(Log.ERROR, tag, "", tr);
	}

	public static void logWarning(String tag, Throwable tr) {
		print(Log.WARN, tag, "", tr);
	}

	public static void errorFormat(String tag, Throwable tr, String msg, Object... args) {
		print(Log.ERROR, tag, format(msg, args), tr);
	}

	public static void print(int priority, String tag, String msg, Object... args) {
		Throwable tr = null;
		if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
			tr = (Throwable) args[args.length - 1];
		}
		String text = format(msg, args);
		if (tr != null) {
			text = text + '\n' + Log.getStackTraceString(tr);
		}
		Log.println(priority, tag, text);
	}

	/**
	 * Formats msg with args; a message that does not fit its arguments is kept as it is, with the
	 * arguments appended.
	 */
	public static String format(String msg, Object... args) {
		if (args == null || args.length == 0) {
			return String.valueOf(msg);
		}
		try {
			return String.format(Locale.US, String.valueOf(msg), args);
		} catch (IllegalFormatException ex) {
			return msg + " " + Arrays.toString(args);
		}
	}
}
