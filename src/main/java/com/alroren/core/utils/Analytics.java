package com.alroren.core.utils;

import android.util.Log;

/**
 * Event log of the toolkit. No analytics service is reachable from here, so events go to the
 * system log only.
 */
public final class Analytics {
    private static final String TAG = "Analytics";

    private Analytics() {
    }

    public static void logEvent(String name) {
        // Info level under the tag "Analytics", so events show in logcat.
        Log.i(TAG, name);
    }
}
