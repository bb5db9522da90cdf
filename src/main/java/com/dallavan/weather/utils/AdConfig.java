package com.dallavan.weather.utils;

import com.dallavan.weather.MyApplication;

/**
 * Whether this install shows ads: every user who has not bought the ad-free version.
 */
public final class AdConfig {
    private AdConfig() {
    }

    public static boolean isEnabled() {
        // The flag is read on every call, so a change applies at the next check.
        return !MyApplication.isPremium;
    }
}
