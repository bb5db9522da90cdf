package lib.weather.data.loader;

import android.content.Context;

import com.bstech.weatherlib.models.LocationModel;

/**
 * The detail lists of a location: the next 24 hours, the first five days and, with premium, the
 * days after them (the same requests and cache files as ForecastLoader).
 */
public class DetailsLoader {

    public static void load(Context context, LocationModel location, boolean premium) {
        ForecastLoader.loadHourly(context, location, (hours, callback) -> callback.onWeatherDetailsLoaded(hours, location));
        ForecastLoader.loadDaily(context, location, premium, (days, callback) -> {
            // With 15 days this gets days 0–4 and the call below gets days 5–14. With 5 days there
            // is no second call. A failed load gives an empty first list.
            callback.onWeatherEntriesLoaded(days.subList(0, Math.min(5, days.size())), location);
            if (premium && days.size() > 5) {
                callback.onAdditionalEntriesLoaded(days.subList(5, days.size()), location);
            }
        });
    }
}
