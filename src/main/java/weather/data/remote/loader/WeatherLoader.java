/*
 * Runs the detail screens' forecast requests for a location and hands each result, on the main
 * thread, to the WeatherDataCallback registered under the location key. The next-24-hours and
 * daily loads reuse ForecastLoader's requests and cache files; the hours-of-a-day and past-hours
 * loads use uncached requests and cut the parsed list to a window of epoch seconds computed by
 * startOfDay before the request. Null results become empty lists, and nothing is delivered when no
 * callback is registered.
 */
package weather.data.remote.loader;

import android.content.Context;
import android.net.Uri;

import com.bstech.weatherlib.models.HourlyForecast;
import com.bstech.weatherlib.models.LocationModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import lib.weather.data.loader.ForecastLoader;
import weather.data.remote.callback.CallbackRegistry;
import weather.data.remote.callback.WeatherDataCallback;
import weatherlib.core.data.utils.WeatherDataUtils;

/**
 * Loads of the detail screens, reported to the WeatherDataCallback registered under the
 * location key.
 */
public class WeatherLoader {

    /** The next 24 hours (ForecastLoader's hourly request); the same with premium. */
    public static void loadNext24Hours(Context context, LocationModel location, boolean premium) {
        ForecastLoader.requestHourly(context, location, hours -> {
            WeatherDataCallback callback = callback(location);
            if (callback != null) callback.onHourlyForecastsLoaded(orEmpty(hours), location);
        });
    }

    /** The forecast hours of the day (in timeZoneId) that contains epochDateTime (seconds). */
    public static void loadHoursOfDay(Context context, LocationModel location, long epochDateTime,
                                      int dayNumber, String timeZoneId) {
        // Example: timeZoneId "UTC" and epochDateTime 90000 give start 86400, so only hours with
        // time from 86400 up to, but not including, 172800 are delivered.
        long start = startOfDay(epochDateTime, timeZoneId);
        WeatherDataUtils.request(url(location, "/forecasts/v1/hourly/120hour/", "?details=true&metric=true"),
                null, WeatherDataUtils::parseHourly, hours -> {
                    WeatherDataCallback callback = callback(location);
                    if (callback != null) callback.onHourlyForecastsLoaded(between(hours, start, start + 86400), location);
                });
    }

    /** The observed hours of today (in the location's zone) up to now. */
    public static void loadPastHours(Context context, LocationModel location) {
        // Midnight of today in the location's time zone, or in the device's zone when timeZoneId
        // is null; the upper bound of Long.MAX_VALUE keeps every returned hour from then on.
        long start = startOfDay(System.currentTimeMillis() / 1000, location.timeZoneId);
        WeatherDataUtils.request(url(location, "/currentconditions/v1/", "/historical/24?details=true"),
                null, WeatherDataUtils::parseHourly, hours -> {
                    WeatherDataCallback callback = callback(location);
                    if (callback != null) callback.onPastHourlyForecastsLoaded(between(hours, start, Long.MAX_VALUE), location);
                });
    }

    /** The daily list: 5 days, 15 with premium (ForecastLoader's daily request). */
    public static void load(Context context, LocationModel location, boolean premium) {
        ForecastLoader.requestDaily(context, location, premium, days -> {
            WeatherDataCallback callback = callback(location);
            if (callback != null) callback.onDailyForecastsLoaded(orEmpty(days), location);
        });
    }

    private static String url(LocationModel location, String path, String suffix) {
        return WeatherDataUtils.BASE_URL + path + Uri.encode(location.getLocationKey()) + suffix;
    }

    private static WeatherDataCallback callback(LocationModel location) {
        return CallbackRegistry.getInstance().getCallback(location.getLocationKey());
    }

    private static <T> List<T> orEmpty(List<T> list) {
        return list != null ? list : new ArrayList<>();
    }

    /**
     * Keeps the hours whose time lies in the half-open range from..to, in list order; a null list
     * yields an empty one.
     */
    private static List<HourlyForecast> between(List<HourlyForecast> hours, long from, long to) {
        List<HourlyForecast> result = new ArrayList<>();
        for (HourlyForecast hour : orEmpty(hours)) {
            if (hour.time >= from && hour.time < to) result.add(hour);
        }
        return result;
    }

    /**
     * Zeroes the clock fields in the given zone, so the result is that zone's local midnight of
     * the same calendar day, in epoch seconds; an unknown zone id falls back to GMT, as
     * TimeZone.getTimeZone does.
     */
    private static long startOfDay(long epochSeconds, String timeZoneId) {
        Calendar calendar = Calendar.getInstance(timeZoneId == null ? TimeZone.getDefault() : TimeZone.getTimeZone(timeZoneId));
        calendar.setTimeInMillis(epochSeconds * 1000);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() / 1000;
    }
}
