package app.core;

/**
 * All logging goes through the static sink; while it is null, every call is dropped.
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

	public static void warn(String tag, String msg, Object... args) {
		Logger4.warn(tag, msg, args);
	}

	public static void debug(String tag, String msg, Object... args) {
		Logger4.debug(tag, msg, args);
	}

	public static void error(String tag, String msg, Object... args) {
		Logger4.error(tag, msg, args);
	}

	public static void log(String tag, String msg, Object... args) {
		Logger4.log(tag, msg, args);
	}

	public static void info(String tag, String msg, Object... args) {
		Logger4.info(tag, msg, args);
	}

	public static void d(String tag, String msg, Object... args) {
		Logger4.d(tag, msg, args);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Logger4.e(tag, msg, tr);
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
			Logger4.info(tag, msg, args);
		}

		public void verbose(String msg, Object... args) {
			Logger4.verbose(tag, msg, args);
		}
	}
}
