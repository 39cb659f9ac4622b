/*
 * Wraps android.util.Log.d behind one lazily created instance, so every caller shares the same
 * "where : message" formatting; that instance is the only state.
 */
package com.velviza.apputil;

import android.util.Log;

/**
 * The app's single logger: every message goes to android.util.Log under its tag, prefixed with
 * the place it comes from.
 */
public class MessageLogger {

    private static MessageLogger messageLogger;

    private MessageLogger() {
    }

    /**
     * @return the one logger of the process, created on first use.
     */
    public static MessageLogger getLoggerInstance() {
        if (messageLogger == null) {
            messageLogger = new MessageLogger();
        }
        return messageLogger;
    }

    /**
     * Writes a debug line "where : message" under the given tag. The message is often an
     * exception's getMessage() and may be null; it is then written as "null".
     *
     * @param tag     - log tag, usually the class name
     * @param where   - the method or step that logs
     * @param message - the text to log
     */
    public void log(String tag, String where, String message) {
        // Every message goes out at debug level. For example, log("Sync", "load", "timeout")
        // writes "load : timeout" under tag Sync.
        Log.d(tag, where + " : " + message);
    }
}
