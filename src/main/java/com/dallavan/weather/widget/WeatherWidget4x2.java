package com.dallavan.weather.widget;

import com.weatherteam.dailyweather.forecast.R;

/**
 * Two-row widget with the home weather: location and time above, icon, temperature and condition below.
 */
public class WeatherWidget4x2 extends BaseWidget {
    @Override
    protected int getLayoutId() {
        // This layout, too, must hold every id that buildViews sets.
        return R.layout.weather_widget4x2;
    }
}
