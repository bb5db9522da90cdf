package lib.weather.data.callback;

import com.bstech.weatherlib.models.CurrentWeather;
import com.bstech.weatherlib.models.DailyForecast;
import com.bstech.weatherlib.models.HourlyForecast;
import com.bstech.weatherlib.models.LocationModel;

import java.util.List;

/**
 * Results of the loaders for one location, on the main thread. A failed load gives null
 * (current) or an empty list.
 */
public interface WeatherCallback {
    /**
     * currentWeather is also null when the answer's array was empty.
     */
    void onCurrentWeatherLoaded(CurrentWeather currentWeather, LocationModel location);

    void onHourlyWeatherLoaded(List<HourlyForecast> hourlyList, LocationModel location);

    /**
     * ForecastLoader.load: the whole daily list, 15 days with premium, else 5.
     */
    void onDailyWeatherLoaded(List<DailyForecast> dailyList, LocationModel location);

    /** DetailsLoader: the first five days. */
    void onWeatherEntriesLoaded(List<DailyForecast> dailyList, LocationModel location);

    /** DetailsLoader, premium only: the days after the fifth. */
    void onAdditionalEntriesLoaded(List<DailyForecast> dailyList, LocationModel location);

    /** DetailsLoader: the next 24 hours. */
    void onWeatherDetailsLoaded(List<HourlyForecast> hourlyList, LocationModel location);
}
