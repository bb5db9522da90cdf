// Stand-in for the ad SDK's AdListener (com.google.android.gms.ads): ad events, all empty by default.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    /** Older form of the failure event, still overridden by callers. */
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
