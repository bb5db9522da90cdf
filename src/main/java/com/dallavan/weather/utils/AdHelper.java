package com.dallavan.weather.utils;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alroren.core.BTBApp;
import com.dallavan.core.InterstitialAdHelper;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.weatherteam.dailyweather.forecast.R;

/**
 * Ads of the intro screens: a native ad under a shimmer placeholder, and the interstitial shown
 * when leaving them. Nothing is loaded or shown when ads are off ({@link AdConfig}).
 */
public final class AdHelper {
    private AdHelper() {
    }

    /** Loads the app's native ad unit ({@link BTBApp#getNativeAdId()}), media shown. */
    public static void loadNativeAd(Activity activity, ShimmerFrameLayout shimmer, UnifiedNativeAdView adView) {
        // The id passed is a string resource; the overload resolves it with getString.
        loadNativeAd(activity, shimmer, adView, true, BTBApp.getInstance().getNativeAdId());
    }

    /**
     * Loads a native ad with the ad unit id in {@code adUnitRes} into {@code adView}, with the
     * shimmer running until it arrives; on failure both are hidden. {@code showMedia} decides
     * whether the ad's media view (id ad_media, if the layout has one) is shown.
     */
    public static void loadNativeAd(Activity activity, ShimmerFrameLayout shimmer, UnifiedNativeAdView adView,
                                    boolean showMedia, int adUnitRes) {
        if (!AdConfig.isEnabled()) return;
        // Until a result arrives the ad view is hidden and the shimmer runs; on failure both end
        // up GONE and take no space.
        adView.setVisibility(View.GONE);
        shimmer.setVisibility(View.VISIBLE);
        shimmer.startShimmer();
        new AdLoader.Builder(activity, activity.getString(adUnitRes))
                .forUnifiedNativeAd(ad -> {
                    // The ad can arrive after the activity is closed; its views are then left
                    // untouched.
                    if (activity.isDestroyed()) return;
                    shimmer.stopShimmer();
                    shimmer.setVisibility(View.GONE);
                    bindNativeAd(ad, adView, showMedia);
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        shimmer.stopShimmer();
                        shimmer.setVisibility(View.GONE);
                        adView.setVisibility(View.GONE);
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows an interstitial: the one kept ready by {@link InterstitialAdHelper} if it has loaded,
     * otherwise a new one as soon as it loads.
     */
    public static void showInterstitial(Activity activity) {
        if (!AdConfig.isEnabled()) return;
        // When show() reports true, the kept ad was used and no new request is made.
        if (InterstitialAdHelper.show()) return;
        InterstitialAd ad = new InterstitialAd(activity);
        ad.setAdUnitId(activity.getString(BTBApp.getInstance().getInterstitialAdId()));
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The fallback is shown whenever its load finishes.
                ad.show();
            }
        });
        ad.loadAd(new AdRequest.Builder().build());
    }

    public static void bindNativeAd(UnifiedNativeAd ad, UnifiedNativeAdView adView, boolean showMedia) {
        // The asset views are registered and filled first; setNativeAd comes last so the SDK sees
        // the finished view.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        // Layouts without ad_media are allowed; the media view is only registered when it is
        // shown.
        if (mediaView != null) {
            mediaView.setVisibility(showMedia ? View.VISIBLE : View.GONE);
            if (showMedia) adView.setMediaView(mediaView);
        }
        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());
        NativeAd.Image icon = ad.getIcon();
        // An ad may come without an icon. The view is set visible again otherwise, so a reused
        // view shows the next ad's icon.
        if (icon == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(ad);
        adView.setVisibility(View.VISIBLE);
    }
}
