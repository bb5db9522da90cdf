package com.alroren.core;

/**
 * Told when a full-screen ad (the app-open ad of MyApplicationKT) has been shown; nothing in the
 * app asks when, so nothing is kept.
 */
public final class AdSession {
    private AdSession() {
    }

    /**
     * Does nothing; nothing reads when an ad was shown.
     */
    public static void markAdShown() {
    }
}
