/*
 * Connects the fragment's view fields to views in its inflated layout, then lets them be cleared
 * again. The constructor finds each id in source, checks the view's type and assigns it to the
 * matching fragment field; unbind sets those fields back to null and may run only once.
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

public class HourlyDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private HourlyDetailsFragment target;

  @UiThread
  public HourlyDetailsFragment_ViewBinding(HourlyDetailsFragment target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted text names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rvHourly = Utils.findRequiredViewAsType(source, R.id.rv_hourly, "field 'rvHourly'", RecyclerView.class);
    target.flBannerAd = Utils.findRequiredViewAsType(source, R.id.fl_ad_banner, "field 'flBannerAd'", FrameLayout.class);
    target.flBannerAdTop = Utils.findRequiredViewAsType(source, R.id.fl_ad_banner_top, "field 'flBannerAdTop'", FrameLayout.class);
    target.loadingIndicatorView = Utils.findRequiredViewAsType(source, R.id.loading_indicator_view, "field 'loadingIndicatorView'", AVLoadingIndicatorView.class);
    target.imageBackground = Utils.findRequiredViewAsType(source, R.id.image_background, "field 'imageBackground'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HourlyDetailsFragment target = this.target;
    // A second call to unbind fails here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All six bound fields are cleared, so the fragment keeps no reference to the old view.
    target.toolbar = null;
    target.rvHourly = null;
    target.flBannerAd = null;
    target.flBannerAdTop = null;
    target.loadingIndicatorView = null;
    target.imageBackground = null;
  }
}
