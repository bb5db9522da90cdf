package com.dallavan.core;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the native ads loaded ahead (at start-up) for the screens that show them later.
 */
public class AdManager {
    private static AdManager instance;
    private final List<UnifiedNativeAd> nativeAds = new ArrayList<>();

    /**
     * Created on first use; synchronized so two threads cannot create two managers.
     */
    public static synchronized AdManager getInstance() {
        if (instance == null) instance = new AdManager();
        return instance;
    }

    public void addNativeAd(UnifiedNativeAd ad) {
        nativeAds.add(ad);
    }

    /** The held ads; the list is live, so holders see later additions and the release. */
    public List<UnifiedNativeAd> getNativeAds() {
        return nativeAds;
    }

    /** Destroys and drops every held ad, when the screens that show them are gone. */
    public void release() {
        for (UnifiedNativeAd ad : nativeAds) ad.destroy();
        // Cleared after destroying, so the list never hands out a destroyed ad.
        nativeAds.clear();
    }
}
