/*
 * Loads one standard-size banner into the given container each time load is called; create and
 * with build the same object.
 */
package com.dallavan.core;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Puts a banner ad into a container: {@code AdBannerBuilder.create(activity, frame)
 * .setAdUnitId(id).load()}. The container stays hidden until a banner has loaded.
 */
public class AdBannerBuilder {
    private final Activity activity;
    private final FrameLayout container;
    private String adUnitId;

    private AdBannerBuilder(Activity activity, FrameLayout container) {
        this.activity = activity;
        this.container = container;
    }

    public static AdBannerBuilder create(Activity activity, FrameLayout container) {
        return new AdBannerBuilder(activity, container);
    }

    public static AdBannerBuilder with(Activity activity, FrameLayout container) {
        return create(activity, container);
    }

    public AdBannerBuilder setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }

    public void load() {
        // Without a container or an ad unit id, load returns at once and leaves the container as
        // it was.
        if (container == null || adUnitId == null) return;
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                container.setVisibility(View.VISIBLE);
            }
        });
        // Clearing first makes a second load replace the earlier banner instead of stacking
        // another AdView.
        container.removeAllViews();
        container.addView(adView);
        // Hidden before the request so that an empty slot takes no space; only onAdLoaded makes it
        // visible, so a failed request leaves it GONE.
        container.setVisibility(View.GONE);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
