package com.dallavan.weather.ui.adapters;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.weatherteam.dailyweather.forecast.R;

/**
 * Adds adView on top of the daily bindings; the superclass binds the shared forecast fields first.
 */
public class DailyDetailsAdapter$NativeAdsViewHolder_ViewBinding extends DailyDetailsAdapter$DailyViewHolder_ViewBinding {
    private DailyDetailsAdapter.NativeAdsViewHolder target2;

    @UiThread
    public DailyDetailsAdapter$NativeAdsViewHolder_ViewBinding(DailyDetailsAdapter.NativeAdsViewHolder target, View source) {
        super(target, source);
        // Kept separately because the superclass field is private.
        this.target2 = target;

        target.adView = Utils.findRequiredViewAsType(source, R.id.ad_view, "field 'adView'", UnifiedNativeAdView.class);
    }

    @Override
    public void unbind() {
        // Clears this class's field first, then the superclass clears the rest; a second call
        // throws here.
        DailyDetailsAdapter.NativeAdsViewHolder target = this.target2;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target2 = null;

        target.adView = null;

        super.unbind();
    }
}
