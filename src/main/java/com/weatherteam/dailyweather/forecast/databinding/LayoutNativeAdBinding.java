/*
 * Wraps an already inflated native-ad layout found inside a screen's layout and holds its shimmer
 * placeholder and ad view. IntroBinding and PermissionsBinding both call bind on their included
 * block, so each screen gets its own instance.
 */
package com.weatherteam.dailyweather.forecast.databinding;

import android.view.View;
import android.widget.FrameLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.weatherteam.dailyweather.forecast.R;

/**
 * View binding of layout_native_ad: a shimmer shown while the native ad loads and the ad view.
 */
public final class LayoutNativeAdBinding {
    private final FrameLayout rootView;
    public final ShimmerFrameLayout shimmerLayout;
    public final UnifiedNativeAdView adView;

    private LayoutNativeAdBinding(FrameLayout rootView) {
        this.rootView = rootView;
        this.shimmerLayout = rootView.findViewById(R.id.shimmer_layout);
        this.adView = rootView.findViewById(R.id.ad_view);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static LayoutNativeAdBinding bind(View rootView) {
        // The given view must be the FrameLayout root of the ad layout; any other type throws
        // ClassCastException.
        return new LayoutNativeAdBinding((FrameLayout) rootView);
    }
}
