/*
 * Adds five hourly rows to the home-weather widget drawn by BaseWidget. Its drawExtras skips the
 * current conditions and calls the static drawHourlyRows, which WeatherWidget4x4 also uses. That
 * method reads the cached hourly forecast and fills one row per hour in list order. Times follow
 * WeatherHelper.getTimeFormat, the same pattern BaseWidget uses for its clock.
 */
package com.dallavan.weather.widget;

import android.content.Context;
import android.widget.RemoteViews;

import com.bstech.weatherlib.models.CurrentWeather;
import com.bstech.weatherlib.models.HourlyForecast;
import com.dallavan.weather.notification.UnitConverter;
import com.dallavan.weather.notification.WeatherHelper;
import com.weatherteam.dailyweather.forecast.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.weather.common.utils.WeatherUtils;
import weatherlib.core.data.utils.WeatherDataUtils;

/**
 * Widget with the current home weather and the next five hours.
 */
public class WeatherWidgetHourly extends BaseWidget {
    /**
     * Time text, icon and temperature ids per row, matching the parameter order of
     * populateHourlyItem.
     */
    private static final int[][] ROWS = {
            {R.id.text_hourly_1, R.id.icon_hourly_1, R.id.text_temp_hourly_1},
            {R.id.text_hourly_2, R.id.icon_hourly_2, R.id.text_temp_hourly_2},
            {R.id.text_hourly_3, R.id.icon_hourly_3, R.id.text_temp_hourly_3},
            {R.id.text_hourly_4, R.id.icon_hourly_4, R.id.text_temp_hourly_4},
            {R.id.text_hourly_5, R.id.icon_hourly_5, R.id.text_temp_hourly_5}};

    @Override
    protected int getLayoutId() {
        return R.layout.weather_widget_hourly;
    }

    @Override
    protected void drawExtras(Context context, RemoteViews views, CurrentWeather current) {
        drawHourlyRows(context, views);
    }

    /** Fills the five hourly rows from the cached home forecast; missing hours stay as laid out. */
    static void drawHourlyRows(Context context, RemoteViews views) {
        List<HourlyForecast> list = WeatherDataUtils.loadHourlyForecasts(context);
        if (list == null) return;
        // One formatter is built per redraw and shared by all the rows it fills.
        SimpleDateFormat sdf = new SimpleDateFormat(WeatherHelper.getTimeFormat(), Locale.getDefault());
        // Bound by the shorter of ROWS and the list, so a two-hour list fills rows one and two
        // only.
        for (int i = 0; i < Math.min(ROWS.length, list.size()); i++) {
            populateHourlyItem(context, views, list.get(i), sdf, ROWS[i][0], ROWS[i][1], ROWS[i][2]);
        }
    }

    /**
     * Sets one hour: its start time formatted with sdf, its condition icon and its temperature in
     * the chosen unit.
     */
    public static void populateHourlyItem(Context context, RemoteViews views, HourlyForecast item,
                                          SimpleDateFormat sdf, int timeId, int iconId, int tempId) {
        // time is scaled by 1000, treating it as epoch seconds: 3600 becomes 3,600,000 ms, one
        // hour past the epoch.
        views.setTextViewText(timeId, sdf.format(new Date(item.time * 1000)));
        views.setImageViewResource(iconId, WeatherUtils.getWeatherIcon(context, item.icon, false));
        // The converted value comes first, then the R.string._do suffix with no space between
        // them.
        views.setTextViewText(tempId, UnitConverter.toDisplayTemperature(item.temperature) + context.getString(R.string._do));
    }
}
