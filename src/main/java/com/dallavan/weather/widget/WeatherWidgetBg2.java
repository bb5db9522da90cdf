package com.dallavan.weather.widget;

import com.weatherteam.dailyweather.forecast.R;

/**
 * Home weather over a picture of the current condition, with the conditions above and the
 * location and time at the bottom; drawn as WeatherWidgetBg1 in its own layout.
 */
public class WeatherWidgetBg2 extends WeatherWidgetBg1 {
    @Override
    protected int getLayoutId() {
        // Only the layout differs; Bg1's drawExtras still sets iv_background, so this layout needs
        // that id.
        return R.layout.weather_widget_bg_2;
    }
}
