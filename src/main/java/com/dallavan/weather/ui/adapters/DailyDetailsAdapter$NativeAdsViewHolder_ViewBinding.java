/*
 * Extends the daily row binding for ad rows. The parent constructor binds the fourteen daily views
 * first, and then the ad view is looked up. unbind runs in reverse order: it clears the ad field,
 * and then the parent clears the rest.
 */
package com.dallavan.weather.ui.adapters;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.weatherteam.dailyweather.forecast.R;

public class DailyDetailsAdapter$NativeAdsViewHolder_ViewBinding extends DailyDetailsAdapter$DailyViewHolder_ViewBinding {
    /**
     * This is kept apart from the parent's private target, so this class can reach adView and
     * detect its own repeated unbind.
     */
    private DailyDetailsAdapter.NativeAdsViewHolder target;

    @UiThread
    public DailyDetailsAdapter$NativeAdsViewHolder_ViewBinding(DailyDetailsAdapter.NativeAdsViewHolder target, View source) {
        super(target, source);
        this.target = target;

        target.adView = Utils.findRequiredViewAsType(source, R.id.ad_view, "field 'adView'", UnifiedNativeAdView.class);
    }

    @Override
    public void unbind() {
        DailyDetailsAdapter.NativeAdsViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.adView = null;

        super.unbind();
    }
}
