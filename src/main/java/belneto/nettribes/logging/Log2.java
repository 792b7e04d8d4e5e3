/*
 * Gives callers static logging calls by severity, with or without a Throwable, some taking a
 * LogLevel. Callers still build their message strings before each call.
 */
package belneto.nettribes.logging;

/** Logging is disabled in this build; all methods are no-ops. */
public class Log2 {

	public static void logAtLevel(final String tag, final String msg,
			final LogLevel level) {
		// The switch has only a default branch; a null level would still throw a
		// NullPointerException here.
		switch (level) {
		default:
			break;
		}
	}

	public static void logException(String tag, String msg, Throwable throwable) {
	}

	public static void logWarning(String tag, String msg) {
	}

	public static void logWarningException(String tag, String msg,
			Throwable throwable) {
	}

	public static void logInfo(String tag, String msg) {
	}

	public static void logInfoException(String tag, String msg,
			Throwable throwable) {
	}

	public static void logError(String tag, String msg) {
	}

	public static void logDebug(String tag, String msg) {
	}

	public static void logDebug(String tag, String msg, LogLevel level) {
	}
}
