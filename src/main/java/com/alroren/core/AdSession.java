package com.alroren.core;

import android.os.SystemClock;

/**
 * Remembers when a full-screen ad (the app-open ad of MyApplicationKT) was last shown in this
 * process.
 */
public final class AdSession {
    private static long lastShownAt = -1;

    private AdSession() {
    }

    public static void markAdShown() {
        lastShownAt = SystemClock.elapsedRealtime();
    }
}
