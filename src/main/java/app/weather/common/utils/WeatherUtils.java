package app.weather.common.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Time zones, time formatting and weather icons of the forecast service's codes. */
public class WeatherUtils {

    /** A GMT offset in hours, e.g. 5.5, as a zone id "GMT+05:30". */
    public static String toTimeZoneId(double gmtOffsetHours) {
        // Sign and magnitude are split so half-hour zones keep their minutes: 5.75 gives 345
        // minutes, "GMT+05:45", and -3.5 gives "GMT-03:30".
        int minutes = (int) Math.round(Math.abs(gmtOffsetHours) * 60);
        return String.format(Locale.US, "GMT%s%02d:%02d", gmtOffsetHours < 0 ? "-" : "+",
                minutes / 60, minutes % 60);
    }

    /** Formats epochSeconds in the zone (the device zone when null). */
    public static String formatTime(String timeZoneId, long epochSeconds, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        // TimeZone.getTimeZone falls back to GMT for an id it cannot parse.
        format.setTimeZone(timeZoneId == null ? TimeZone.getDefault() : TimeZone.getTimeZone(timeZoneId));
        return format.format(new Date(epochSeconds * 1000));
    }

    public static String formatNow(String timeZoneId, String pattern) {
        // Milliseconds are cut to whole seconds, the unit formatTime takes.
        return formatTime(timeZoneId, System.currentTimeMillis() / 1000, pattern);
    }

    /**
     * Drawable "ic_weather_&lt;code&gt;" of the app for an icon code 1-44 (33 and up are night icons);
     * night turns the clear-to-hazy day codes 1-5 into their night codes 33-37. Unknown codes get
     * ic_weather_1.
     */
    public static int getWeatherIcon(Context context, int iconCode, boolean night) {
        // Only 1-5 move, e.g. 1 to 33 and 5 to 37; every other code stays.
        if (night && iconCode >= 1 && iconCode <= 5) iconCode += 32;
        // getIdentifier returns 0 when no such drawable exists, hence the fallback below.
        int id = context.getResources().getIdentifier("ic_weather_" + iconCode, "drawable",
                context.getPackageName());
        return id != 0 ? id : context.getResources().getIdentifier("ic_weather_1", "drawable",
                context.getPackageName());
    }
}
