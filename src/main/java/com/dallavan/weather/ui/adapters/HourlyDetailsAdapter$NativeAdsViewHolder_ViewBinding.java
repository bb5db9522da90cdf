/*
 * Extends the hourly-row binding with the ad view used by ad rows. The parent constructor first
 * binds the fourteen shared fields from the same source view, and then this class binds ad_view.
 * unbind clears the ad field first and then passes to the parent, which clears the rest.
 */
package com.dallavan.weather.ui.adapters;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.weatherteam.dailyweather.forecast.R;

public class HourlyDetailsAdapter$NativeAdsViewHolder_ViewBinding extends HourlyDetailsAdapter$HourlyViewHolder_ViewBinding {
    /**
     * Kept separately from the parent's private reference, so the ad field can be reached through
     * the ad holder type.
     */
    private HourlyDetailsAdapter.NativeAdsViewHolder target;

    @UiThread
    public HourlyDetailsAdapter$NativeAdsViewHolder_ViewBinding(HourlyDetailsAdapter.NativeAdsViewHolder target, View source) {
        super(target, source);
        this.target = target;
        target.adView = Utils.findRequiredViewAsType(source, R.id.ad_view, "field 'adView'", UnifiedNativeAdView.class);
    }

    @Override
    public void unbind() {
        HourlyDetailsAdapter.NativeAdsViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.adView = null;
        super.unbind();
    }
}
