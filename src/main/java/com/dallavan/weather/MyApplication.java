/*
 * Application subclass that keeps a static handle to itself, writes default settings on the very
 * first launch, copies the stored premium flag into a static field that ad checks read, and
 * refreshes each home-screen widget type when the device configuration changes. The static
 * instance and premium flag are only set once startup has run initSdk or onCreate, so earlier
 * reads see null and false.
 */
package com.dallavan.weather;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.widget.RemoteViews;

import androidx.multidex.MultiDex;

import com.dallavan.weather.notification.SettingsStore;
import com.dallavan.weather.widget.WeatherWidget4x1;
import com.dallavan.weather.widget.WeatherWidget4x2;
import com.dallavan.weather.widget.WeatherWidget4x4;
import com.dallavan.weather.widget.WeatherWidgetBg1;
import com.dallavan.weather.widget.WeatherWidgetBg2;
import com.dallavan.weather.widget.WeatherWidgetDaily;
import com.dallavan.weather.widget.WeatherWidgetHourly;
import com.weatherteam.dailyweather.forecast.R;

public class MyApplication extends MyApplicationKT {
  /**
   * Assigned in both initSdk and onCreate; getInstance returns null until one of them has run.
   */
  private static MyApplication instance;
  public static MyApplication getInstance() {
    return instance;
  }

  /**
   * Static copy of the stored "is_premium" setting; this class loads it only in initSdk and
   * onCreate.
   */
  public static boolean isPremium = false;

  /**
   * Ads (the app-open ad of MyApplicationKT included) are skipped for premium users.
   */
  public static boolean isAdFree() {
    return isPremium;
  }

  @Override
  public void initSdk() {
    // MyApplicationKT calls this from its onCreate, before the first app-open ad load asks isAdFree.
    instance = this;
    isPremium = SettingsStore.getInstance().getBoolean("is_premium", false);
  }

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // MultiDex has to be installed here, before onCreate, so classes from secondary dex files can
    // load during startup.
    MultiDex.install(this);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Each widget class is paired with its own layout; a wrong pairing would put a mismatched
    // layout into that widget type.
    updateWidget(WeatherWidget4x1.class, R.layout.weather_widget4x1);
    updateWidget(WeatherWidget4x2.class, R.layout.weather_widget4x2);
    updateWidget(WeatherWidget4x4.class, R.layout.weather_widget4x4);
    updateWidget(WeatherWidgetBg1.class, R.layout.weather_widget_bg_1);
    updateWidget(WeatherWidgetBg2.class, R.layout.weather_widget_bg_2);
    updateWidget(WeatherWidgetDaily.class, R.layout.weather_widget_daily);
    updateWidget(WeatherWidgetHourly.class, R.layout.weather_widget_hourly);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;

    SettingsStore prefs = SettingsStore.getInstance();
    // The flag defaults to true, so this block runs only while the stored flag is absent or true,
    // and it then writes false, so the defaults are written once.
    if (prefs.getBoolean("first_launch_app", true)) {
      prefs.putBoolean("first_launch_app", false);
      prefs.putBoolean("setup_unit_value", true);
      prefs.putBoolean("request_enable_gps", true);
      prefs.putBoolean("is_celsius_unit", true);
      prefs.putBoolean("is_km_unit", true);
      prefs.putBoolean("is_24h_format", true);
      prefs.putBoolean("enable_notification", true);
      prefs.putInt("wallpaper_number", -1);
    }

    // Read after the defaults block, which never writes "is_premium", so a fresh install gets
    // false.
    isPremium = prefs.getBoolean("is_premium", false);
  }

  private void updateWidget(Class<?> clazz, int layoutId) {
    Context ctx = getApplicationContext();
    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctx);
    // A widget class with no placed instances returns an empty array and is skipped, so no views
    // or broadcast go out for unused types.
    int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(ctx, clazz));
    if (appWidgetIds.length > 0) {
      // First replaces every instance of this widget type with a freshly inflated, empty layout,
      // then sends the standard widget update action with the same ids to that class so it can
      // fill the data in again.
      RemoteViews views = new RemoteViews(getPackageName(), layoutId);
      ComponentName cn = new ComponentName(this, clazz);
      AppWidgetManager.getInstance(this).updateAppWidget(cn, views);

      Intent intent = new Intent(this, clazz);
      intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
      intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
      sendBroadcast(intent);
    }
  }
}
