/*
 * Adds five forecast rows to the home-weather widget that BaseWidget draws. Its drawExtras ignores
 * the current conditions and fills rows from the cached daily forecast through the static
 * drawDailyRows, which WeatherWidget4x4 also calls for its own layout. Each row is three view ids
 * that any layout using these helpers must contain.
 */
package com.dallavan.weather.widget;

import android.content.Context;
import android.widget.RemoteViews;

import com.bstech.weatherlib.models.CurrentWeather;
import com.bstech.weatherlib.models.DailyForecast;
import com.dallavan.weather.notification.UnitConverter;
import com.weatherteam.dailyweather.forecast.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.weather.common.utils.WeatherUtils;
import weatherlib.core.data.utils.WeatherDataUtils;

/**
 * Widget with the current home weather and the next five days.
 */
public class WeatherWidgetDaily extends BaseWidget {
    /**
     * Each row holds the day label, icon and temperature ids, in the order populateDailyItem takes
     * them.
     */
    private static final int[][] ROWS = {
            {R.id.text_daily_1, R.id.icon_daily_1, R.id.text_temp_daily_1},
            {R.id.text_daily_2, R.id.icon_daily_2, R.id.text_temp_daily_2},
            {R.id.text_daily_3, R.id.icon_daily_3, R.id.text_temp_daily_3},
            {R.id.text_daily_4, R.id.icon_daily_4, R.id.text_temp_daily_4},
            {R.id.text_daily_5, R.id.icon_daily_5, R.id.text_temp_daily_5}};

    @Override
    protected int getLayoutId() {
        return R.layout.weather_widget_daily;
    }

    @Override
    protected void drawExtras(Context context, RemoteViews views, CurrentWeather current) {
        drawDailyRows(context, views);
    }

    /** Fills the five day rows (short weekday names) from the cached home forecast. */
    static void drawDailyRows(Context context, RemoteViews views) {
        List<DailyForecast> list = WeatherDataUtils.loadDailyForecasts(context);
        // With no cached forecast the rows keep whatever the layout shows.
        if (list == null) return;
        SimpleDateFormat sdf = new SimpleDateFormat("EEE", Locale.getDefault());
        // Only min(5, size) rows are filled, so a three-day list leaves rows four and five
        // untouched.
        for (int i = 0; i < Math.min(ROWS.length, list.size()); i++) {
            populateDailyItem(context, views, list.get(i), sdf, ROWS[i][0], ROWS[i][1], ROWS[i][2]);
        }
    }

    /**
     * Sets one day: its date formatted with sdf, its day icon and "high°/low°" in the chosen unit.
     */
    public static void populateDailyItem(Context context, RemoteViews views, DailyForecast item,
                                         SimpleDateFormat sdf, int dayId, int iconId, int tempId) {
        String degree = context.getString(R.string._do);
        // time is scaled by 1000, so it is taken as seconds since the epoch; EEE gives a short
        // weekday such as Mon in an English locale.
        views.setTextViewText(dayId, sdf.format(new Date(item.time * 1000)));
        views.setImageViewResource(iconId, WeatherUtils.getWeatherIcon(context, item.iconCode, false));
        views.setTextViewText(tempId, UnitConverter.toDisplayTemperature(item.maxTemperature) + degree
                + "/" + UnitConverter.toDisplayTemperature(item.minTemperature) + degree);
    }
}
