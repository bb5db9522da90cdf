package com.alroren.core;

import android.app.Application;

/**
 * Base application of the ad toolkit: the app names its ad unit ids and ad flags here, and the
 * toolkit's helpers reach the running application through {@link #getInstance()}.
 */
public abstract class BTBApp extends Application {
    private static BTBApp instance;

    /** The running application, or null before its onCreate. */
    public static BTBApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set only after super.onCreate; until then getInstance returns null, so helpers such as
        // NetworkUtils must cope with null.
        instance = this;
    }

    public abstract int getAppOpenAdId();

    public abstract String getGameId();

    public abstract int getInterstitialAdId();

    public abstract int getRewardedAdId();

    public abstract int getNativeAdId();

    public abstract int getBannerAdId();

    public abstract boolean isTestAdsEnabled();

    public abstract boolean isDebugLoggingEnabled();
}
