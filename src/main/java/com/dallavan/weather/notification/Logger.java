package com.dallavan.weather.notification;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log for the app's debug traces.
 */
public class Logger {
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void log(String tag, String message) {
        // Verbose level, below debug; the three methods differ only in priority.
        Log.v(tag, message);
    }
}
