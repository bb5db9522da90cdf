package com.alroren.core;

import android.os.SystemClock;

/**
 * Remembers when a full-screen ad was last shown in this process, so another full-screen ad is
 * not put right after it.
 */
public final class AdSession {
    private static long lastShownAt = -1;

    private AdSession() {
    }

    public static void markAdShown() {
        lastShownAt = SystemClock.elapsedRealtime();
    }

    /** True when a full-screen ad was shown less than {@code millis} ago. */
    public static boolean shownWithin(long millis) {
        return lastShownAt >= 0 && SystemClock.elapsedRealtime() - lastShownAt < millis;
    }
}
