/*
 * Looks up each view named by the fragment's @BindView fields and assigns it to those fields, then
 * clears them again on unbind. ButterKnife.bind in onCreateView builds this class from the
 * fragment and its root view.
 */
package com.dallavan.weather.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.weather.ui.views.AVLoadingIndicatorView;
import com.weatherteam.dailyweather.forecast.R;

public class DailyDetailsFragment_ViewBinding implements Unbinder {
    private DailyDetailsFragment target;

    @UiThread
    public DailyDetailsFragment_ViewBinding(DailyDetailsFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an error naming the field when the id is missing or the
        // view has a different type, so every id here must exist in the inflated layout.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.rvDaily = Utils.findRequiredViewAsType(source, R.id.rv_hourly, "field 'rvDaily'", RecyclerView.class);
        target.flBannerAd = Utils.findRequiredViewAsType(source, R.id.fl_ad_banner, "field 'flBannerAd'", FrameLayout.class);
        target.flBannerAdTop = Utils.findRequiredViewAsType(source, R.id.fl_ad_banner_top, "field 'flBannerAdTop'", FrameLayout.class);
        target.loadingIndicatorView = Utils.findRequiredViewAsType(source, R.id.loading_indicator_view, "field 'loadingIndicatorView'", AVLoadingIndicatorView.class);
        target.imageBackground = Utils.findRequiredViewAsType(source, R.id.image_background, "field 'imageBackground'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DailyDetailsFragment target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.rvDaily = null;
        target.flBannerAd = null;
        target.flBannerAdTop = null;
        target.loadingIndicatorView = null;
        target.imageBackground = null;
    }
}
