package com.dallavan.weather.widget;

import com.weatherteam.dailyweather.forecast.R;

/**
 * Single-row widget with the home weather: icon, temperature, condition, location and time.
 */
public class WeatherWidget4x1 extends BaseWidget {
    @Override
    protected int getLayoutId() {
        // This layout must hold every view id that BaseWidget.buildViews sets.
        return R.layout.weather_widget4x1;
    }
}
