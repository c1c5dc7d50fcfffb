/*
 * Writes log lines to LogCat under one tag, controlled by two process-wide switches: one for all
 * output and one for debug messages. The fields are volatile so that a switch changed on one
 * thread is seen by logging calls on other threads.
 */
package com.quanenix.imageloader.decode;

import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;

/** Sends logs (to LogCat) */
public final class Logger {

    /** Enabled logging on debug mode or not {@link Logger#setDebug(boolean)} */
    private static volatile boolean debugEnabled = false;
    /** Enabled logging to LogCat or not */
    private static volatile boolean loggingEnabled = true;

    /** @deprecated Use {@link Logger#setLogging(boolean)} */
    @Deprecated
    public static void disableLogging() {
        setLogging(false);
    }

    public static void setDebug(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void setLogging(boolean enabled) {
        loggingEnabled = enabled;
    }

    public static void debug(String message, Object... args) {
        // Debug output needs both switches on, since log checks loggingEnabled as well.
        if (debugEnabled) log(Log.DEBUG, null, message, args);
    }

    public static void info(String message, Object... args) {
        log(Log.INFO, null, message, args);
    }

    public static void warn(String message, Object... args) {
        log(Log.WARN, null, message, args);
    }

    public static void logThrowable(Throwable ex) {
        log(Log.ERROR, ex, null);
    }

    public static void error(String message, Object... args) {
        log(Log.ERROR, null, message, args);
    }

    private static void log(int priority, Throwable ex, String message, Object... args) {
        if (loggingEnabled) {
            // Formatting only happens when arguments are given, so a message with no arguments is
            // printed as is, even if it contains format specifiers.
            if (args.length > 0) {
                message = String.format(message, args);
            }

            String log = message;
            if (ex != null) {
                // logThrowable passes no message, so the throwable's own message is used instead.
                if (message == null) {
                    message = ex.getMessage();
                }
                log = String.format("", message, Log.getStackTraceString(ex));
            }
            Log.println(priority, ImageLoader.TAG, log);
        }
    }

}
