package com.dallavan.core;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * One interstitial ad kept ready for the screen that loaded it: {@link #load} fetches it,
 * {@link #show} shows it when ready and fetches the next one once it is closed.
 */
public final class InterstitialAdHelper {
    private static InterstitialAd interstitialAd;

    private InterstitialAdHelper() {
    }

    public static void load(Context context, String adUnitId) {
        InterstitialAd ad = new InterstitialAd(context);
        ad.setAdUnitId(adUnitId);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Only the current ad reloads after closing; one replaced by a later load, or
                // dropped by destroy, is not reloaded.
                if (interstitialAd == ad) ad.loadAd(new AdRequest.Builder().build());
            }
        });
        // Static, so one ad is held across all screens and a new load replaces it.
        interstitialAd = ad;
        ad.loadAd(new AdRequest.Builder().build());
    }

    /** Shows the ad if one has loaded; false when there is none to show. */
    public static boolean show() {
        // False also while the ad is still loading.
        if (interstitialAd == null || !interstitialAd.isLoaded()) return false;
        interstitialAd.show();
        return true;
    }

    /** Lets go of the ad (and the screen it was loaded for). */
    public static void destroy() {
        interstitialAd = null;
    }
}
