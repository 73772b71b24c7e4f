/*
 * Routes the app's messages through the java.util.logging logger "app", whose records pass up to
 * the root logger's handlers. setHandler keeps exactly one handler of its own on the root,
 * replacing the previous one, so output is not doubled. LogHandler converts each record's level to
 * an Android priority and prints it with a short tag and any stack trace.
 */
package util;

import android.util.Log;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * The app's log calls, written to java.util.logging like the engine's loggers, so the root level
 * set by MainActivity filters both. LogHandler hands the records on to android.util.Log.
 */
public final class AppLogger {

	/**
	 * The name "app" is a direct child of the root logger, so its records reach the handler
	 * installed by setHandler.
	 */
	private static final Logger logger = Logger.getLogger("app");
	/**
	 * Remembered only so the next setHandler call can remove it from the root.
	 */
	private static Handler handler;

	private AppLogger() {
	}

	/**
	 * Installs the handler on the root logger in place of the one installed before.
	 */
	public static synchronized void setHandler(Handler newHandler) {
		Logger root = Logger.getLogger("");
		if (handler != null) {
			root.removeHandler(handler);
		}
		handler = newHandler;
		root.addHandler(newHandler);
	}

	public static void debug(String message) {
		// FINE is below CONFIG, so LogHandler prints it as VERBOSE.
		logger.fine(message);
	}

	public static void log(String message) {
		// CONFIG prints as DEBUG, not as a config level of its own.
		logger.config(message);
	}

	public static void info(String message) {
		logger.info(message);
	}

	public static void warn(String message) {
		logger.warning(message);
	}

	public static void error(String message) {
		logger.severe(message);
	}

	public static void warningWithCause(Throwable cause, String message) {
		logger.log(Level.WARNING, message, cause);
	}

	public static void errorWithCause(Throwable cause, String message) {
		logger.log(Level.SEVERE, message, cause);
	}

	/**
	 * Reports an operation that failed.
	 */
	public static void reportFailure(Throwable cause, String message) {
		logger.log(Level.SEVERE, "Failure: " + message, cause);
	}

	/**
	 * Hands java.util.logging records on to android.util.Log, tagged with the logger's last name.
	 */
	public static class LogHandler extends Handler {

		@Override
		public void publish(LogRecord record) {
			// Applies this handler's own level and filter, on top of the logger's level.
			if (!isLoggable(record)) {
				return;
			}
			int level = record.getLevel().intValue();
			// Each level maps to the highest threshold it reaches: WARNING (900) gives WARN,
			// CONFIG (700) gives DEBUG and FINE (500) gives VERBOSE.
			int priority = level >= Level.SEVERE.intValue() ? Log.ERROR
					: level >= Level.WARNING.intValue() ? Log.WARN
					: level >= Level.INFO.intValue() ? Log.INFO
					: level >= Level.CONFIG.intValue() ? Log.DEBUG : Log.VERBOSE;
			// String.valueOf turns a null logger name into "null" instead of throwing.
			String name = String.valueOf(record.getLoggerName());
			// getMessage is the raw text, so message parameters are not filled in.
			String message = record.getMessage();
			if (record.getThrown() != null) {
				message += "\n" + Log.getStackTraceString(record.getThrown());
			}
			// The tag is the part after the last dot: obvara.game.Level gives Level, while app and
			// the empty root name stay as they are.
			Log.println(priority, name.substring(name.lastIndexOf('.') + 1), message);
		}

		/**
		 * Nothing is buffered, since Log.println writes at once.
		 */
		@Override
		public void flush() {
		}

		@Override
		public void close() {
		}
	}

}
