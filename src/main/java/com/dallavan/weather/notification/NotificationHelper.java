/*
 * Builds and posts the app's notifications: an ongoing weather notification whose custom layout
 * follows a stored style setting, a minimal ongoing "updating" notification, and a one-off warning
 * notification made of advice messages. The constructor creates the low-importance channel on
 * Android O and later, so notifications built for CHANNEL_ID rely on an instance having been
 * constructed first. The weather notification falls back to a cached JSON file when no current
 * weather is passed in, and its expanded layout is filled from cached daily or hourly forecasts.
 * The system NotificationManager is looked up lazily and reused by every method.
 */
package com.dallavan.weather.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.dallavan.weather.services.WeatherService;
import com.dallavan.weather.ui.SplashActivity;
import com.dallavan.weather.widget.WeatherWidgetDaily;
import com.dallavan.weather.widget.WeatherWidgetHourly;
import com.bstech.weatherlib.models.CurrentWeather;
import com.bstech.weatherlib.models.DailyForecast;
import com.bstech.weatherlib.models.HourlyForecast;
import com.weatherteam.dailyweather.forecast.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weatherlib.core.data.utils.WeatherDataUtils;
import app.weather.common.utils.WeatherUtils;

public class NotificationHelper extends ContextWrapper {

  /**
   * Channel for the ongoing weather and update notifications.
   */
  private static final String CHANNEL_ID = "weather";
  /**
   * Separate high-importance channel, created on demand by showWeatherWarning.
   */
  private static final String WARNING_CHANNEL_ID = "weather_warning";
  /**
   * Id of the warning notification; each new warning replaces the previous one.
   */
  private static final int NOTIFICATION_ID = 1234;

  public NotificationHelper(Context base) {
    super(base);

    // Notification channels exist only from Android O; older versions use the builder priority
    // instead.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel channel = new NotificationChannel(
          CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
      // Configure the notification channel.
      channel.enableLights(false);
      channel.setLightColor(Color.BLUE);
      channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
      channel.enableVibration(false);
      getNotificationManager().createNotificationChannel(channel);
    }
  }

  /**
   * Minimum priority with setOngoing keeps this notification unobtrusive and stops the user from
   * swiping it away.
   */
  public Notification buildUpdateNotification() {
    return new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
        .setSmallIcon(R.mipmap.ic_launcher)
        .setContentTitle(getString(R.string.app_name))
        .setContentText(getString(R.string.update_weather))
        .setPriority(NotificationCompat.PRIORITY_MIN)
        .setOngoing(true)
        .build();
  }

  /**
   * The update flag reaches fillCurrentViews as its loading flag, switching between the spinner
   * and the reload button. If no weather is passed and the cache file is missing or unreadable,
   * the views show only the location name and the small icon falls back to the one for 0 degrees.
   */
  public Notification buildWeatherNotification(CurrentWeather currentWeather, boolean update) {
    Context ctx = getApplicationContext();

    // Style 0 or any unknown value gives layout 1; style 1 gives layout 2; styles 2 and 3 share
    // the collapsed layout 3 and differ only in their expanded layout, e.g. style 3 uses the
    // expanded layout 4 filled with hourly data.
    int style = SettingsStore.getInstance().getInt("notification_position", 0);

    int layoutId = R.layout.weather_notification_1;
    RemoteViews rvExpanded = null;
    switch (style) {
      default:
      case 0:
        layoutId = R.layout.weather_notification_1;
        break;
      case 1:
        layoutId = R.layout.weather_notification_2;
        break;
      case 2:
        layoutId = R.layout.weather_notification_3;
        rvExpanded = new RemoteViews(ctx.getPackageName(), R.layout.weather_notification_3_expanded);
        break;
      case 3:
        layoutId = R.layout.weather_notification_3;
        rvExpanded = new RemoteViews(ctx.getPackageName(), R.layout.weather_notification_4_expanded);
        break;
    }

    RemoteViews rv = new RemoteViews(ctx.getPackageName(), layoutId);

    if (currentWeather == null) {
      // The cached file is expected to hold a JSON array whose first object is the current
      // conditions; see parseCurrentWeather.
      File file = new File(WeatherDataUtils.getCacheDirectory(ctx), "home_current.json");
      if (file.exists()) {
        try {
          String data = WeatherDataUtils.readFile(file.getAbsolutePath());
          currentWeather = parseCurrentWeather(data);
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    // Stays 0 when no weather is available, so the small icon then shows 0 degrees.
    int temperature = 0;
    if (currentWeather != null) {
      temperature = UnitConverter.toDisplayTemperature(currentWeather.temperature);
    }
    fillCurrentViews(rv, currentWeather, update);

    Intent intent = new Intent(ctx, SplashActivity.class);
    // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later; FLAG_UPDATE_CURRENT
    // keeps one reusable intent per request code.
    PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

    Intent reloadIntent = new Intent(ctx, WeatherService.class);
    reloadIntent.setAction(WeatherService.ACTION_RELOAD_NOTIFICATION);
    // The reload button starts WeatherService with its reload action instead of opening an
    // activity.
    PendingIntent reloadPendingIntent = PendingIntent.getService(ctx, 0, reloadIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    rv.setOnClickPendingIntent(R.id.btn_reload, reloadPendingIntent);

    NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, CHANNEL_ID)
        .setSmallIcon(getTemperatureIconRes(ctx, temperature))
        .setCustomContentView(rv)
        .setContentIntent(pendingIntent)
        .setPriority(NotificationCompat.PRIORITY_MAX)
        .setOngoing(true);

    // Only styles 2 and 3 create an expanded view; styles 0 and 1 show just the collapsed layout.
    if (rvExpanded != null) {
      fillCurrentViews(rvExpanded, currentWeather, update);

      if (style == 2) {
        fillDailyViews(rvExpanded);
      } else {
        fillHourlyViews(rvExpanded);
      }
      // The expanded layout has its own reload button, so it needs the same PendingIntent as the
      // collapsed one.
      rvExpanded.setOnClickPendingIntent(R.id.btn_reload, reloadPendingIntent);
      builder.setCustomBigContentView(rvExpanded);
    }

    return builder.build();
  }

  public void showNotification(int notificationId, Notification notification) {
    NotificationManager notificationManager = getNotificationManager();
    notificationManager.notify(notificationId, notification);
  }

  private NotificationManager notificationManager;
  /**
   * Lazily fetched and cached; the constructor calls this first, so on O and later the field is
   * set before any notification is built.
   */
  private NotificationManager getNotificationManager() {
    if (notificationManager == null) {
      notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }
    return notificationManager;
  }

  /**
   * When currentWeather is null the weather fields keep their layout defaults and only the
   * location text and loading state are set. The time shown is when the views were built, in
   * 24-hour form whatever the user's setting.
   */
  private void fillCurrentViews(RemoteViews rv, CurrentWeather currentWeather, boolean isLoading) {
    Context ctx = getApplicationContext();
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    rv.setTextViewText(R.id.text_location, SettingsStore.getInstance().getString("cur_location_name", ""));
    if (currentWeather != null) {
      rv.setImageViewResource(R.id.iv_background, WeatherHelper.getBackgroundResource(currentWeather.iconCode));
      rv.setImageViewResource(R.id.icon_weather, WeatherUtils.getWeatherIcon(ctx, currentWeather.iconCode, false));
      // The same unit conversion as the small icon's temperature, followed by a degree-sign string
      // resource.
      rv.setTextViewText(R.id.text_temperature, String.valueOf(UnitConverter.toDisplayTemperature(currentWeather.temperature)) + ctx.getString(R.string._do));
      rv.setTextViewText(R.id.text_weather, currentWeather.weatherText);
      rv.setTextViewText(R.id.text_time, timeFormat.format(new Date()));
    }
    if (isLoading) {
      rv.setViewVisibility(R.id.pb_loading, View.VISIBLE);
      rv.setViewVisibility(R.id.btn_reload, View.GONE);
    } else {
      rv.setViewVisibility(R.id.pb_loading, View.GONE);
      rv.setViewVisibility(R.id.btn_reload, View.VISIBLE);
    }
  }

  /**
   * Returns null for an empty array, missing keys or malformed JSON, and only the first array
   * element is read. Example: a cache holding
   * [{"WeatherIcon":3,"WeatherText":"Cloudy","Temperature":{...}}] gives iconCode 3 and text
   * "Cloudy", with the temperature read by WeatherDataUtils.
   */
  private CurrentWeather parseCurrentWeather(String data) {
    try {
      JSONArray respArr = new JSONArray(data);
      if (respArr.length() > 0) {
        JSONObject curObj = respArr.getJSONObject(0);
        CurrentWeather weather = new CurrentWeather();
        weather.iconCode = curObj.getInt("WeatherIcon");
        weather.weatherText = curObj.getString("WeatherText");
        weather.temperature = WeatherDataUtils.parseTemperature(curObj, "Temperature");
        return weather;
      }
    } catch (JSONException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Fills at most five hourly slots from the cached list; items past index 4 are ignored, and a
   * shorter or null list leaves the remaining slots as the layout defines them.
   */
  private void fillHourlyViews(RemoteViews rv) {
    Context ctx = getApplicationContext();
    // The hour label format comes from WeatherHelper.getTimeFormat.
    SimpleDateFormat sdf = new SimpleDateFormat(WeatherHelper.getTimeFormat(), Locale.getDefault());

    List<HourlyForecast> result = WeatherDataUtils.loadHourlyForecasts(getApplicationContext());
    if (result != null) {
      for (int i = 0; i < result.size(); i++) {
        HourlyForecast h = result.get(i);

        switch (i) {
          case 0:
            WeatherWidgetHourly.populateHourlyItem(ctx, rv, h, sdf, R.id.text_hourly_1, R.id.icon_hourly_1, R.id.text_temp_hourly_1);
            break;
          case 1:
            WeatherWidgetHourly.populateHourlyItem(ctx, rv, h, sdf, R.id.text_hourly_2, R.id.icon_hourly_2, R.id.text_temp_hourly_2);
            break;
          case 2:
            WeatherWidgetHourly.populateHourlyItem(ctx, rv, h, sdf, R.id.text_hourly_3, R.id.icon_hourly_3, R.id.text_temp_hourly_3);
            break;
          case 3:
            WeatherWidgetHourly.populateHourlyItem(ctx, rv, h, sdf, R.id.text_hourly_4, R.id.icon_hourly_4, R.id.text_temp_hourly_4);
            break;
          case 4:
            WeatherWidgetHourly.populateHourlyItem(ctx, rv, h, sdf, R.id.text_hourly_5, R.id.icon_hourly_5, R.id.text_temp_hourly_5);
            break;
        }
      }
    }
  }

  /**
   * Same slot scheme as fillHourlyViews, with five daily slots labelled by the short weekday name
   * ("EEE").
   */
  private void fillDailyViews(RemoteViews rv) {
    Context ctx = getApplicationContext();
    SimpleDateFormat sdf = new SimpleDateFormat("EEE", Locale.getDefault());

    List<DailyForecast> dailyForecastList = WeatherDataUtils.loadDailyForecasts(ctx);
    if (dailyForecastList != null) {
      for (int i = 0; i < dailyForecastList.size(); i++) {
        DailyForecast item = dailyForecastList.get(i);
        switch (i) {
          case 0:
            WeatherWidgetDaily.populateDailyItem(ctx, rv, item, sdf, R.id.text_daily_1, R.id.icon_daily_1, R.id.text_temp_daily_1);
            break;
          case 1:
            WeatherWidgetDaily.populateDailyItem(ctx, rv, item, sdf, R.id.text_daily_2, R.id.icon_daily_2, R.id.text_temp_daily_2);
            break;
          case 2:
            WeatherWidgetDaily.populateDailyItem(ctx, rv, item, sdf, R.id.text_daily_3, R.id.icon_daily_3, R.id.text_temp_daily_3);
            break;
          case 3:
            WeatherWidgetDaily.populateDailyItem(ctx, rv, item, sdf, R.id.text_daily_4, R.id.icon_daily_4, R.id.text_temp_daily_4);
            break;
          case 4:
            WeatherWidgetDaily.populateDailyItem(ctx, rv, item, sdf, R.id.text_daily_5, R.id.icon_daily_5, R.id.text_temp_daily_5);
            break;
        }
      }
    }
  }

  /**
   * Picks a drawable by name: 23 degrees looks up "f23", and -5 looks up "ft5". The launcher icon
   * is used only when the lookup throws.
   */
  private static int getTemperatureIconRes(Context context, int temperature) {
    int id;
    try {
      if (temperature >= 0) {
        id = context.getResources().getIdentifier("f" + temperature, "drawable", context.getPackageName());
      } else {
        id = context.getResources().getIdentifier("ft" + -temperature, "drawable", context.getPackageName());
      }
    } catch (Exception e) {
      e.printStackTrace();
      id = R.mipmap.ic_launcher;
    }
    return id;
  }

  /**
   * Collects up to four advice lines (umbrella, coat, low and high temperature), each switchable
   * in settings with a stored threshold, and posts nothing when none applies. Example with default
   * thresholds: a temperature of -2 meets both the coat limit (at most 16) and the low limit (at
   * most 0), so the text has those two lines.
   */
  public void showWeatherWarning(CurrentWeather currentWeather, DailyForecast today) {
    SettingsStore prefs = SettingsStore.getInstance();
    // Umbrella advice needs today's forecast, the option turned on and a rain chance at or above
    // the stored threshold, which defaults to 50%.
    boolean isNeedUmbrella = today != null && prefs.getBoolean("enable_umbrella", true)
        && today.rainProbability >= prefs.getInt("value_umbrella", 50);

    StringBuilder content = new StringBuilder();
    if (isNeedUmbrella) {
      content.append(getString(R.string.msg_need_umbrella)).append("\n");
      // Example: with rainProbability 60 this adds the umbrella message and then the
      // rain-probability label followed by "60%".
      content.append(getString(R.string.rain_probability)).append(" ").append(today.rainProbability).append("%");
    }

    if (currentWeather != null) {
      // 16 do tro xuong
      if (prefs.getBoolean("enable_coat", true) &&
          currentWeather.temperature <= prefs.getInt("value_coat_temp", 16)) {
        // A newline is inserted only when earlier text exists, so the lines are separated without
        // a leading blank line.
        content.append(TextUtils.isEmpty(content) ? "" : "\n")
            .append(getString(R.string.msg_need_coat));
      }
      if (prefs.getBoolean("enable_low_temp", true) &&
          currentWeather.temperature <= prefs.getInt("value_low_temp", 0)) {
        content.append(TextUtils.isEmpty(content) ? "" : "\n")
            .append(getString(R.string.msg_low_temperature));
      }
      if (prefs.getBoolean("enable_high_temp", true) &&
          currentWeather.temperature >= prefs.getInt("value_high_temp", 35)) {
        content.append(TextUtils.isEmpty(content) ? "" : "\n")
            .append(getString(R.string.msg_high_temperature));
      }
    }

    if (TextUtils.isEmpty(content)) {
      return;
    }

    Context ctx = getApplicationContext();
    // Recreating a channel with an existing id leaves its importance as first set, so calling this
    // on every warning is harmless.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel mChannel = new NotificationChannel(
          WARNING_CHANNEL_ID, getString(R.string.prepare_your_day), NotificationManager.IMPORTANCE_HIGH);
      // Configure the notification channel.
      mChannel.enableLights(false);
      mChannel.setLightColor(Color.BLUE);
      mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
      getNotificationManager().createNotificationChannel(mChannel);
    }

    Intent intent = new Intent(ctx, SplashActivity.class);
    PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

    NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, WARNING_CHANNEL_ID)
        .setSmallIcon(R.mipmap.ic_launcher)
        .setContentTitle(getString(R.string.prepare_your_day))
        .setContentText(content)
        .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
        .setAutoCancel(true)
        .setContentIntent(pendingIntent);

    // From Android O the channel's importance controls how intrusive the notification is, so the
    // builder priority matters only on older versions.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      builder.setPriority(NotificationCompat.PRIORITY_HIGH);
    }

    boolean shouldRing = SettingsStore.getInstance().getBoolean("enable_notification_ringtone", true);
    // Sound likewise belongs to the channel on O and later, so the ringtone setting is applied
    // only below O.
    if (shouldRing && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
    }
    if (SettingsStore.getInstance().getBoolean("enable_notification_vibrate", true)) {
      // Vibration pattern in milliseconds, alternating wait and vibrate: wait 1 s, vibrate 1 s,
      // wait 1 s, vibrate 1 s, wait 1 s.
      builder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
    }

    getNotificationManager().notify(NOTIFICATION_ID, builder.build());
  }
}
