/*
 * The fields are volatile, so a setting changed on one thread is seen by logging calls on other
 * threads. String.valueOf logs a null message as the text "null".
 */
package com.zenbevio.udp.sdk.common;

import android.util.Log;

/**
 * SDK-wide logging through android.util.Log. Debug lines are written only while debug logging is
 * enabled; info, warnings and errors always are.
 */
public class Logger {
    private static final String DEFAULT_TAG = "UDP";
    private static volatile String tag = DEFAULT_TAG;
    private static volatile boolean debugEnabled = false;

    /**
     * Changes only the flag; the current tag is kept.
     */
    public static void enableDebugLog(boolean enabled) {
        debugEnabled = enabled;
    }

    /**
     * A null or empty tag falls back to "UDP" rather than being kept.
     */
    public static void enableDebugLog(boolean enabled, String logTag) {
        debugEnabled = enabled;
        tag = logTag == null || logTag.isEmpty() ? DEFAULT_TAG : logTag;
    }

    public static void logDebug(String message) {
        if (debugEnabled) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void logInfo(String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void logWarn(String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void logError(String message) {
        Log.e(tag, String.valueOf(message));
    }
}
