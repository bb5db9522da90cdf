package com.dallavan.weather.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.bstech.weatherlib.models.CurrentWeather;
import com.dallavan.weather.notification.SettingsStore;
import com.dallavan.weather.notification.UnitConverter;
import com.dallavan.weather.notification.WeatherHelper;
import com.dallavan.weather.services.WeatherService;
import com.dallavan.weather.ui.SplashActivity;
import com.weatherteam.dailyweather.forecast.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;

import app.weather.common.utils.WeatherUtils;
import weatherlib.core.data.utils.WeatherDataUtils;

/**
 * Base of the home-screen widgets: each update draws the cached home weather (location, time,
 * temperature in the chosen unit, condition) into the widget's layout, with a tap that opens the
 * app and a reload button that asks WeatherService to reload.
 */
public abstract class BaseWidget extends AppWidgetProvider {
    /**
     * Set by WeatherService before it broadcasts an update: while true the widgets show a progress
     * bar in place of the reload button. Shared by every widget class.
     */
    public static boolean isUpdating = false;
    /**
     * Set by WeatherService around its minute-tick redraws; a tick redraws the same way as any
     * other update, which keeps the clock current.
     */
    public static boolean updateFromTimeTick = false;

    /** The layout this widget draws into; WeatherService resets widgets with the same one. */
    protected abstract int getLayoutId();

    /** Draws the views only this widget has; current is null while no home weather is cached. */
    protected void drawExtras(Context context, RemoteViews views, CurrentWeather current) {
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // One RemoteViews goes to every id of this provider, so all its instances show the same
        // content.
        appWidgetManager.updateAppWidget(appWidgetIds, buildViews(context));
    }

    /** The first widget of a kind placed: the service starts its minute ticks. */
    @Override
    public void onEnabled(Context context) {
        startService(context, WeatherService.ACTION_REGISTER_TIME_TICK_RECEIVER);
    }

    /** The last one removed: the service stops its ticks if nothing else needs them. */
    @Override
    public void onDisabled(Context context) {
        startService(context, WeatherService.ACTION_UNREGISTER_TIME_TICK_RECEIVER);
    }

    RemoteViews buildViews(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId());
        views.setTextViewText(R.id.text_location, SettingsStore.getInstance().getString("cur_location_name", ""));
        // The time is fixed when the views are built; the minute-tick updates keep it current.
        views.setTextViewText(R.id.text_time, new SimpleDateFormat(WeatherHelper.getTimeFormat(), Locale.getDefault()).format(new Date()));
        CurrentWeather current = loadCurrentWeather(context);
        // With no cached weather, the icon, temperature and condition keep the layout's own
        // content.
        if (current != null) {
            views.setImageViewResource(R.id.icon_weather, WeatherUtils.getWeatherIcon(context, current.iconCode, false));
            views.setTextViewText(R.id.text_temperature, UnitConverter.toDisplayTemperature(current.temperature) + context.getString(R.string._do));
            views.setTextViewText(R.id.text_weather, current.weatherText);
        }
        // This runs after the shared views, so a subclass may overwrite them. It must handle a
        // null current.
        drawExtras(context, views, current);
        // The progress bar and the reload button swap, and only one is ever visible.
        views.setViewVisibility(R.id.pb_loading, isUpdating ? View.VISIBLE : View.GONE);
        views.setViewVisibility(R.id.btn_reload, isUpdating ? View.GONE : View.VISIBLE);

        // Request code 0 and intents without extras mean every widget instance shares the same two
        // PendingIntents.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        views.setOnClickPendingIntent(R.id.layout_widget,
                PendingIntent.getActivity(context, 0, new Intent(context, SplashActivity.class), flags));
        Intent reload = new Intent(context, WeatherService.class).setAction(WeatherService.ACTION_RELOAD_WIDGET);
        // From O on, a service started from the background must be a foreground service, so the
        // tap uses getForegroundService there.
        views.setOnClickPendingIntent(R.id.btn_reload, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? PendingIntent.getForegroundService(context, 0, reload, flags)
                : PendingIntent.getService(context, 0, reload, flags));
        return views;
    }

    /**
     * The home location's cached current conditions (home_current.json), or null when there are
     * none or they cannot be read.
     */
    static CurrentWeather loadCurrentWeather(Context context) {
        File file = new File(WeatherDataUtils.getCacheDirectory(context), "home_current.json");
        // A missing file means no home weather has been cached yet.
        if (!file.exists()) return null;
        try {
            return WeatherDataUtils.parseCurrent(WeatherDataUtils.readFile(file.getAbsolutePath()));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The service is started as a foreground service from Android O on; each of the actions used
     * here puts it in the foreground at once.
     */
    private static void startService(Context context, String action) {
        ContextCompat.startForegroundService(context, new Intent(context, WeatherService.class).setAction(action));
    }
}
