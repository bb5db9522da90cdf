/*
 * Binds the views of a WeatherFragment layout into the fragment's fields and routes three
 * clickable views to fragment methods, and unbind undoes all of it. The constructor looks up every
 * id in the given source view and assigns each result straight into the target's fields. It also
 * keeps the three clickable views in its own fields so that unbind can later detach their
 * listeners. unbind must be called once after the view is gone; it clears the target's view fields
 * so they stop holding the old view hierarchy.
 */
package com.dallavan.weather.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.weatherteam.dailyweather.forecast.R;

public class WeatherFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, which also marks the bindings as cleared.
   */
  private WeatherFragment target;

  /**
   * The clickable views are also held here, not only in the fragment, because unbind nulls the
   * fragment fields before it removes their listeners.
   */
  private View viewWarning;

  private View viewNext10Days;

  private View viewNext24Hours;

  @UiThread
  public WeatherFragment_ViewBinding(final WeatherFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the quoted field, when the id is absent or the view has
    // the wrong type, so a layout change shows up at bind time rather than as a null later.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.textDate = Utils.findRequiredViewAsType(source, R.id.text_date, "field 'textDate'", TextView.class);
    target.textTime = Utils.findRequiredViewAsType(source, R.id.text_time, "field 'textTime'", TextView.class);
    target.textTemperature = Utils.findRequiredViewAsType(source, R.id.text_temperature, "field 'textTemperature'", TextView.class);
    target.textTempUnit = Utils.findRequiredViewAsType(source, R.id.text_temp_unit, "field 'textTempUnit'", TextView.class);
    target.textWeather = Utils.findRequiredViewAsType(source, R.id.text_weather, "field 'textWeather'", TextView.class);
    target.textWind = Utils.findRequiredViewAsType(source, R.id.text_wind, "field 'textWind'", TextView.class);
    target.textTempMax = Utils.findRequiredViewAsType(source, R.id.text_temp_max, "field 'textTempMax'", TextView.class);
    target.textTempMin = Utils.findRequiredViewAsType(source, R.id.text_temp_min, "field 'textTempMin'", TextView.class);
    target.iconWeather = Utils.findRequiredViewAsType(source, R.id.icon_weather, "field 'iconWeather'", ImageView.class);
    target.textHumidity = Utils.findRequiredViewAsType(source, R.id.text_humidity, "field 'textHumidity'", TextView.class);
    target.textVisibility = Utils.findRequiredViewAsType(source, R.id.text_visibility, "field 'textVisibility'", TextView.class);
    target.textDewPoint = Utils.findRequiredViewAsType(source, R.id.text_dew_point, "field 'textDewPoint'", TextView.class);
    target.textCloudCover = Utils.findRequiredViewAsType(source, R.id.text_cloud_cover, "field 'textCloudCover'", TextView.class);
    target.textUVIndex = Utils.findRequiredViewAsType(source, R.id.text_uv_index, "field 'textUVIndex'", TextView.class);
    target.textPressure = Utils.findRequiredViewAsType(source, R.id.text_pressure, "field 'textPressure'", TextView.class);
    // Looked up once as a plain View, so the same object both fills the field after a checked cast
    // and carries the click listener.
    view = Utils.findRequiredView(source, R.id.next_24_hours, "field 'textNext24hour' and method 'next24HoursDetails'");
    target.textNext24hour = Utils.castView(view, R.id.next_24_hours, "field 'textNext24hour'", TextView.class);
    viewNext24Hours = view;
    // The debouncing listener suppresses rapid repeat clicks, so a quick double tap does not open
    // the details twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.next24HoursDetails();
      }
    });
    view = Utils.findRequiredView(source, R.id.next_10_days, "field 'textNext10days' and method 'next10DayDetails'");
    target.textNext10days = Utils.castView(view, R.id.next_10_days, "field 'textNext10days'", TextView.class);
    viewNext10Days = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.next10DayDetails();
      }
    });
    target.textAmPm = Utils.findRequiredViewAsType(source, R.id.text_am_pm, "field 'textAmPm'", TextView.class);
    target.rvHourly = Utils.findRequiredViewAsType(source, R.id.rv_hourly, "field 'rvHourly'", RecyclerView.class);
    target.rvDaily = Utils.findRequiredViewAsType(source, R.id.rv_daily, "field 'rvDaily'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ll_warning, "field 'layoutWarning' and method 'onWarningClick'");
    // Assigned without a cast, so any view type with this id is accepted.
    target.layoutWarning = view;
    viewWarning = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWarningClick();
      }
    });
    // These four are also bound without a type check.
    target.needUmbrella = Utils.findRequiredView(source, R.id.need_umbrella, "field 'needUmbrella'");
    target.needCoat = Utils.findRequiredView(source, R.id.need_coat, "field 'needCoat'");
    target.warningHighTemp = Utils.findRequiredView(source, R.id.high_temp_warning, "field 'warningHighTemp'");
    target.warningLowTemp = Utils.findRequiredView(source, R.id.low_temp_warning, "field 'warningLowTemp'");
    target.textRainProbability = Utils.findRequiredViewAsType(source, R.id.text_rain_probability, "field 'textRainProbability'", TextView.class);
    target.nativeAdView = Utils.findRequiredViewAsType(source, R.id.ad_view, "field 'nativeAdView'", UnifiedNativeAdView.class);
    target.chartHourly = Utils.findRequiredViewAsType(source, R.id.chart_hourly, "field 'chartHourly'", LineChart.class);
    target.chartDaily = Utils.findRequiredViewAsType(source, R.id.chart_daily, "field 'chartDaily'", LineChart.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeatherFragment target = this.target;
    // A second unbind fails here, before any field or listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.textDate = null;
    target.textTime = null;
    target.textTemperature = null;
    target.textTempUnit = null;
    target.textWeather = null;
    target.textWind = null;
    target.textTempMax = null;
    target.textTempMin = null;
    target.iconWeather = null;
    target.textHumidity = null;
    target.textVisibility = null;
    target.textDewPoint = null;
    target.textCloudCover = null;
    target.textUVIndex = null;
    target.textPressure = null;
    target.textNext24hour = null;
    target.textNext10days = null;
    target.textAmPm = null;
    target.rvHourly = null;
    target.rvDaily = null;
    target.layoutWarning = null;
    target.needUmbrella = null;
    target.needCoat = null;
    target.warningHighTemp = null;
    target.warningLowTemp = null;
    target.textRainProbability = null;
    target.nativeAdView = null;
    target.chartHourly = null;
    target.chartDaily = null;

    // Removing the listeners drops their references to the fragment, because each anonymous
    // listener captures target.
    viewNext24Hours.setOnClickListener(null);
    viewNext24Hours = null;
    viewNext10Days.setOnClickListener(null);
    viewNext10Days = null;
    viewWarning.setOnClickListener(null);
    viewWarning = null;
  }
}
