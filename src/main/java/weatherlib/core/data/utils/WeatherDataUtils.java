/*
 * Runs forecast-service GETs on a shared thread pool, falls back to a cached copy of the same
 * answer when the fetch fails, parses the body with the caller's Parser and posts the value to a
 * Result on the main thread. Cache files live in the app cache directory, named after the location
 * key (or "home" for tab 0) and the kind of answer. The parse methods turn the service's JSON into
 * CurrentWeather, HourlyForecast and DailyForecast objects, reading metric values through
 * parseTemperature and time-zone offsets through gmtOffset.
 */
package weatherlib.core.data.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bstech.weatherlib.models.CurrentWeather;
import com.bstech.weatherlib.models.DailyForecast;
import com.bstech.weatherlib.models.HourlyForecast;

import app.weather.common.utils.WeatherUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Cache files, HTTP and parsing of the forecast service's JSON. Requests run on a background
 * thread and their results are delivered on the main thread; when the network fails the cached
 * response of the same request is used.
 */
public class WeatherDataUtils {
    public static final String BASE_URL = "http://dataservice.accuweather.com";

    /**
     * A cached pool starts threads as needed, so requests run concurrently and their results can
     * be posted in any order.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so every Result runs on the main thread, in the order the
     * background tasks post them.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Turns a response body into a value; a JSONException from it makes request deliver null.
     */
    public interface Parser<T> {
        T parse(String body) throws JSONException;
    }

    public interface Result<T> {
        /** value is null when neither the network nor the cache gave a parsable answer. */
        void onResult(T value);
    }

    public static File getCacheDirectory(Context context) {
        return context.getCacheDir();
    }

    /** Cache file of a location's response: "home_" for the home page (tab 0), else its key. */
    public static File cacheFile(Context context, String locationKey, int tabIndex, String kind) {
        // Example: tab 0 and kind "daily" give home_daily.json whatever the key; tab 2 with key
        // "k1" gives k1_daily.json, so the home page's answers share one file even when its
        // location changes.
        return new File(getCacheDirectory(context),
                (tabIndex == 0 ? "home" : locationKey) + "_" + kind + ".json");
    }

    public static String readFile(String path) throws IOException {
        // try-with-resources closes the stream even when reading fails.
        try (InputStream in = new FileInputStream(path)) {
            return readAll(in);
        }
    }

    /** A cache file's text, or null when it cannot be read. */
    private static String readCache(File file) {
        try {
            // A missing or unreadable file becomes null, which request treats like no answer at
            // all.
            return readFile(file.getPath());
        } catch (IOException e) {
            return null;
        }
    }

    /** GET of a URL; null on any failure. */
    public static String readUrl(String url) {
        try {
            return fetch(url);
        } catch (IOException e) {
            return null;
        }
    }

    public static String fetch(String url) throws IOException {
        // Connecting and reading may each take up to 10 seconds before an IOException is thrown.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // Any status other than 200 becomes an IOException, so request falls back to the cache
            // instead of parsing an error body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            return readAll(connection.getInputStream());
        } finally {
            // Released in finally, after the body is read or the exception thrown.
            connection.disconnect();
        }
    }

    /**
     * Fetches url in the background (writing the answer to cache, when given) or, without a
     * network, reads cache; parses and hands the value to result on the main thread.
     */
    public static <T> void request(String url, File cache, Parser<T> parser, Result<T> result) {
        EXECUTOR.execute(() -> {
            String body;
            try {
                body = fetch(url);
                // Only a fetched body is written; an IOException from either the fetch or this
                // write takes the cache path below.
                if (cache != null) writeFile(cache, body);
            } catch (IOException e) {
                body = cache != null ? readCache(cache) : null;
            }
            T value = null;
            try {
                // A null body skips parsing and delivers null; a JSONException is logged and also
                // delivers null.
                if (body != null) value = parser.parse(body);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Copied into an effectively final local so the posted lambda can capture it.
            final T delivered = value;
            MAIN.post(() -> result.onResult(delivered));
        });
    }

    /** Reads obj[name] given as {"Value": v} or {"Metric": {"Value": v}}; °C, km, km/h, mm. */
    public static double parseTemperature(JSONObject obj, String name) throws JSONException {
        JSONObject value = obj.getJSONObject(name);
        // Example: {"Metric": {"Value": 21.5}, "Imperial": {...}} reads 21.5, while {"Value": 3.0}
        // reads 3.0 directly; a missing name or Value throws JSONException.
        if (value.has("Metric")) value = value.getJSONObject("Metric");
        return value.getDouble("Value");
    }

    /**
     * Reads the home page's cached hourly answer synchronously on the caller's thread, without
     * touching the network.
     */
    public static List<HourlyForecast> loadHourlyForecasts(Context context) {
        return loadHomeCache(context, "hourly", WeatherDataUtils::parseHourly);
    }

    public static List<DailyForecast> loadDailyForecasts(Context context) {
        return loadHomeCache(context, "daily", WeatherDataUtils::parseDaily);
    }

    /** The home's cached answer of this kind, parsed; null when it is missing or unreadable. */
    private static <T> T loadHomeCache(Context context, String kind, Parser<T> parser) {
        // A null key is fine here because tab 0 always names the file after "home".
        String body = readCache(cacheFile(context, null, 0, kind));
        try {
            return body == null ? null : parser.parse(body);
        } catch (JSONException e) {
            return null;
        }
    }

    /** The first element of a current-conditions array, or null when it is empty. */
    public static CurrentWeather parseCurrent(String body) throws JSONException {
        JSONArray array = new JSONArray(body);
        // An empty array is a valid answer with no conditions, returned as null rather than as an
        // exception.
        if (array.length() == 0) return null;
        JSONObject o = array.getJSONObject(0);
        CurrentWeather w = new CurrentWeather();
        w.iconCode = o.getInt("WeatherIcon");
        w.weatherText = o.getString("WeatherText");
        w.temperature = parseTemperature(o, "Temperature");
        // The minimum and maximum are the past 24 hours' range, not forecast values.
        JSONObject range = o.getJSONObject("TemperatureSummary").getJSONObject("Past24HourRange");
        w.minTemperature = parseTemperature(range, "Minimum");
        w.maxTemperature = parseTemperature(range, "Maximum");
        w.dewPoint = parseTemperature(o, "DewPoint");
        w.humidity = o.getInt("RelativeHumidity");
        w.cloudCover = o.getInt("CloudCover");
        w.uvIndex = o.getInt("UVIndex");
        w.pressure = parseTemperature(o, "Pressure");
        w.visibility = parseTemperature(o, "Visibility");
        JSONObject wind = o.getJSONObject("Wind");
        w.windSpeed = parseTemperature(wind, "Speed");
        w.windDirection = wind.getJSONObject("Direction").getString("English");
        // Only the offset of the observation time is kept, in hours east of GMT.
        w.timeZone = gmtOffset(o.getString("LocalObservationDateTime"));
        return w;
    }

    /** An hourly forecast array (also the format of the past hours). */
    public static List<HourlyForecast> parseHourly(String body) throws JSONException {
        JSONArray array = new JSONArray(body);
        List<HourlyForecast> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            HourlyForecast h = new HourlyForecast();
            // Epoch seconds, which WeatherLoader compares against the start of a day.
            h.time = o.getLong("EpochDateTime");
            h.timeZone = gmtOffset(o.getString("DateTime"));
            h.icon = o.getInt("WeatherIcon");
            h.summary = o.getString("IconPhrase");
            h.temperature = parseTemperature(o, "Temperature");
            h.dewPoint = parseTemperature(o, "DewPoint");
            h.humidity = o.getInt("RelativeHumidity");
            h.cloudCover = o.getInt("CloudCover");
            h.uvIndex = o.getInt("UVIndex");
            h.visibility = parseTemperature(o, "Visibility");
            JSONObject wind = o.getJSONObject("Wind");
            h.windSpeed = parseTemperature(wind, "Speed");
            h.windDirection = wind.getJSONObject("Direction").getString("English");
            // Every field is required: a missing key throws JSONException and the whole list is
            // discarded, not just that hour.
            h.precipitation = parseTemperature(o, "TotalLiquid");
            h.rainProbability = o.getInt("RainProbability");
            h.snowProbability = o.getInt("SnowProbability");
            list.add(h);
        }
        return list;
    }

    /** A daily forecast answer: {"DailyForecasts": [...]}. */
    public static List<DailyForecast> parseDaily(String body) throws JSONException {
        // The list sits under DailyForecasts, unlike the bare arrays of the hourly and current
        // answers.
        JSONArray array = new JSONObject(body).getJSONArray("DailyForecasts");
        List<DailyForecast> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            JSONObject day = o.getJSONObject("Day");
            JSONObject temperature = o.getJSONObject("Temperature");
            DailyForecast d = new DailyForecast();
            d.time = o.getLong("EpochDate");
            d.timeZone = gmtOffset(o.getString("Date"));
            SimpleDateFormat weekday = new SimpleDateFormat("EEE", Locale.getDefault());
            // The weekday is formatted in the zone that WeatherUtils.toTimeZoneId gives for the
            // day's offset rather than in the device's zone, using the device's language.
            weekday.setTimeZone(TimeZone.getTimeZone(WeatherUtils.toTimeZoneId(d.timeZone)));
            // time is in seconds, while Date needs milliseconds.
            d.dayLabel = weekday.format(new Date(d.time * 1000));
            d.iconCode = day.getInt("Icon");
            d.description = day.getString("LongPhrase");
            d.minTemperature = parseTemperature(temperature, "Minimum");
            d.maxTemperature = parseTemperature(temperature, "Maximum");
            d.precipitation = parseTemperature(day, "TotalLiquid");
            d.rainProbability = day.getInt("RainProbability");
            d.snowProbability = day.getInt("SnowProbability");
            d.thunderstormProbability = day.getInt("ThunderstormProbability");
            d.cloudCover = day.getInt("CloudCover");
            JSONObject wind = day.getJSONObject("Wind");
            d.windSpeed = parseTemperature(wind, "Speed");
            d.windDirection = wind.getJSONObject("Direction").getString("English");
            // Sunrise and sunset stay in epoch seconds.
            d.sunrise = o.getJSONObject("Sun").getLong("EpochRise");
            d.sunset = o.getJSONObject("Sun").getLong("EpochSet");
            d.moonPhase = o.getJSONObject("Moon").getString("Phase");
            list.add(d);
        }
        return list;
    }

    /** Hours east of GMT of an ISO local time such as "2024-05-01T07:00:00+05:30". */
    static double gmtOffset(String isoLocalTime) {
        // Expects a 19-character local time with no fractional seconds, so the offset starts at
        // index 19. Example: an offset part of "-03:30" gives sign -1 and 3 + 30 / 60.0 = 3.5, so
        // -3.5; "Z" or nothing gives 0.
        String offset = isoLocalTime.substring(19);
        if (offset.isEmpty() || offset.equals("Z")) return 0;
        int sign = offset.charAt(0) == '-' ? -1 : 1;
        return sign * (Integer.parseInt(offset.substring(1, 3)) + Integer.parseInt(offset.substring(4, 6)) / 60.0);
    }

    private static void writeFile(File file, String text) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Written as UTF-8, matching readAll's decoding; an existing file is overwritten.
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        // Decoding once, after all chunks are collected, keeps multi-byte UTF-8 characters intact
        // even when they straddle two 8 KB reads.
        return out.toString("UTF-8");
    }
}
