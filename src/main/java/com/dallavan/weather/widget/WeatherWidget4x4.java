package com.dallavan.weather.widget;

import android.content.Context;
import android.widget.RemoteViews;

import com.bstech.weatherlib.models.CurrentWeather;
import com.weatherteam.dailyweather.forecast.R;

/**
 * Large widget: the home weather of the 4x2 widget with the next five hours and the next five days.
 */
public class WeatherWidget4x4 extends BaseWidget {
    @Override
    protected int getLayoutId() {
        return R.layout.weather_widget4x4;
    }

    @Override
    protected void drawExtras(Context context, RemoteViews views, CurrentWeather current) {
        // Each row set is loaded from cache on its own and skipped when its list is missing;
        // current is not used.
        WeatherWidgetHourly.drawHourlyRows(context, views);
        WeatherWidgetDaily.drawDailyRows(context, views);
    }
}
