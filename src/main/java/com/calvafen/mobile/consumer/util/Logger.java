package com.calvafen.mobile.consumer.util;

import android.util.Log;

/**
 * Writes to logcat under the simple name of the class that owns the logger. Messages are
 * objects so that a JSON response or any other value can be logged as is.
 */
public class Logger {
    private final String tag;

    public Logger(Class<?> owner) {
        this(owner.getSimpleName());
    }

    public Logger(String tag) {
        this.tag = tag;
    }

    public void trace(Object message) {
        Log.v(tag, String.valueOf(message));
    }

    public void d(Object message) {
        debug(message);
    }

    public void debug(Object message) {
        Log.d(tag, String.valueOf(message));
    }

    public void debug(Object message, Throwable t) {
        Log.d(tag, String.valueOf(message), t);
    }

    /**
     * Lifecycle and flow messages.
     */
    public void log(Object message) {
        Log.d(tag, String.valueOf(message));
    }

    public void info(Object message) {
        Log.i(tag, String.valueOf(message));
    }

    public void warn(Object message) {
        Log.w(tag, String.valueOf(message));
    }

    public void warn(Object message, Throwable t) {
        Log.w(tag, String.valueOf(message), t);
    }

    public void e(Object message) {
        error(message);
    }

    public void error(Object message) {
        Log.e(tag, String.valueOf(message));
    }

    public void error(Object message, Throwable t) {
        Log.e(tag, String.valueOf(message), t);
    }

    public void logError(Object message, Throwable t) {
        error(message, t);
    }

    public void logException(Object message, Throwable t) {
        error(message, t);
    }
}
