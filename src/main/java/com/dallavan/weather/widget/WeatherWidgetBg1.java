package com.dallavan.weather.widget;

import android.content.Context;
import android.widget.RemoteViews;

import com.bstech.weatherlib.models.CurrentWeather;
import com.dallavan.weather.notification.WeatherHelper;
import com.weatherteam.dailyweather.forecast.R;

/**
 * Home weather over a picture of the current condition, with the temperature beside the icon.
 */
public class WeatherWidgetBg1 extends BaseWidget {
    @Override
    protected int getLayoutId() {
        return R.layout.weather_widget_bg_1;
    }

    @Override
    protected void drawExtras(Context context, RemoteViews views, CurrentWeather current) {
        // With no cached weather, the background stays as the layout defines it.
        if (current != null) {
            views.setImageViewResource(R.id.iv_background, WeatherHelper.getBackgroundResource(current.iconCode));
        }
    }
}
