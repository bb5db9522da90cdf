/*
 * Requests a location's hourly and daily forecasts and routes each parsed list to the
 * WeatherCallback registered under the location's id. The request methods build the URL and cache
 * file and are also called directly by WeatherLoader; the load methods add the registry lookup and
 * hand the list to a Delivery, which picks the callback method, so DetailsLoader reuses the same
 * requests with other callback methods. The two requests run independently in the background, so
 * their results can arrive in either order.
 */
package lib.weather.data.loader;

import android.content.Context;

import com.bstech.weatherlib.models.DailyForecast;
import com.bstech.weatherlib.models.HourlyForecast;
import com.bstech.weatherlib.models.LocationModel;

import java.util.ArrayList;
import java.util.List;

import lib.weather.data.callback.CallbackRegistry;
import lib.weather.data.callback.WeatherCallback;
import weatherlib.core.data.utils.WeatherDataUtils;

/**
 * The next 24 hours and the daily forecast (5 days, 15 with premium) of a location, cached in
 * &lt;key&gt;_hourly.json and &lt;key&gt;_daily.json (home_ for the home location).
 */
public class ForecastLoader {

    public static void load(Context context, LocationModel location, boolean premium) {
        loadHourly(context, location, (hours, callback) -> callback.onHourlyWeatherLoaded(hours, location));
        loadDaily(context, location, premium, (days, callback) -> callback.onDailyWeatherLoaded(days, location));
    }

    /**
     * Chooses which WeatherCallback method receives a list; report calls it only with a registered
     * callback and a non-null list.
     */
    interface Delivery<T> {
        void deliver(List<T> list, WeatherCallback callback);
    }

    static void loadHourly(Context context, LocationModel location, Delivery<HourlyForecast> delivery) {
        requestHourly(context, location, hours -> report(location, hours, delivery));
    }

    static void loadDaily(Context context, LocationModel location, boolean premium, Delivery<DailyForecast> delivery) {
        requestDaily(context, location, premium, days -> report(location, days, delivery));
    }

    /** The hourly request (URL, cache file, parser); result gets the list, null on failure. */
    public static void requestHourly(Context context, LocationModel location,
                                     WeatherDataUtils.Result<List<HourlyForecast>> result) {
        String url = WeatherDataUtils.BASE_URL + "/forecasts/v1/hourly/24hour/"
                + LocationLoader.keyPath(location) + "?details=true&metric=true";
        WeatherDataUtils.request(url, WeatherDataUtils.cacheFile(context, location.getLocationKey(),
                location.getTabIndex(), "hourly"), WeatherDataUtils::parseHourly, result);
    }

    /** The daily request (URL, cache file, parser); result gets the list, null on failure. */
    public static void requestDaily(Context context, LocationModel location, boolean premium,
                                    WeatherDataUtils.Result<List<DailyForecast>> result) {
        // The day count in the path decides the list length: 15 with premium, 5 without; both
        // write the same cache file, so the cached answer is whichever length was fetched last.
        String url = WeatherDataUtils.BASE_URL + "/forecasts/v1/daily/" + (premium ? 15 : 5) + "day/"
                + LocationLoader.keyPath(location) + "?details=true&metric=true";
        WeatherDataUtils.request(url, WeatherDataUtils.cacheFile(context, location.getLocationKey(),
                location.getTabIndex(), "daily"), WeatherDataUtils::parseDaily, result);
    }

    private static <T> void report(LocationModel location, List<T> list, Delivery<T> delivery) {
        WeatherCallback callback = CallbackRegistry.getInstance().getCallback(location.getId());
        // A failed request reaches the callback as an empty list, never null.
        if (callback != null) delivery.deliver(list != null ? list : new ArrayList<>(), callback);
    }
}
