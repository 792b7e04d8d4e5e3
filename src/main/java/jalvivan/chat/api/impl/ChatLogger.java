/*
 * Wraps the Log2 logger with a fixed tag and a minimum level. Each public method checks its own
 * java.util.logging level against that threshold and calls Log2 only when the check passes.
 * Instances come only from create, which runs the null checks in the private constructor.
 */
package jalvivan.chat.api.impl;

import belneto.nettribes.logging.Log2;

import java.util.logging.Level;

public class ChatLogger {

    private final String logTag;
    private final Level minLevel;

    public static ChatLogger create(String tag, Level minLevel) {
        return new ChatLogger(tag, minLevel);
    }

    private ChatLogger(String tag, Level minLevel) {
        // minLevel is read by every isLoggable call, so a null here would otherwise show up later
        // as a NullPointerException inside a logging call.
        if (tag == null || minLevel == null) {
            throw new RuntimeException("Either logTag or minLevel or both are null. logTag: " + tag
                    + ", minLevel: " + minLevel);
        }
        logTag = tag;
        this.minLevel = minLevel;
    }

    private boolean isLoggable(Level level) {
        // Compares numeric level values: with minLevel INFO (800), error (SEVERE, 1000), warn
        // (WARNING, 900) and info (800) pass, while debug (FINE, 500) is dropped.
        return (level.intValue() >= minLevel.intValue());
    }

    public void error(String message) {
        if (isLoggable(Level.SEVERE)) {
            Log2.logDebug(logTag, message);
        }
    }

    public void error(String message, Throwable e) {
        if (isLoggable(Level.SEVERE)) {
            Log2.logException(logTag, message, e);
        }
    }

    public void warn(String message) {
        if (isLoggable(Level.WARNING)) {
            Log2.logWarning(logTag, message);
        }
    }

    public void warn(String message, Throwable e) {
        if (isLoggable(Level.WARNING)) {
            Log2.logWarningException(logTag, message, e);
        }
    }

    public void info(String message) {
        if (isLoggable(Level.INFO)) {
            Log2.logError(logTag, message);
        }
    }

    public void info(String message, Throwable e) {
        if (isLoggable(Level.INFO)) {
            Log2.logInfoException(logTag, message, e);
        }
    }

    public void debug(String message) {
        if (isLoggable(Level.FINE)) {
            Log2.logInfo(logTag, message);
        }
    }
}
