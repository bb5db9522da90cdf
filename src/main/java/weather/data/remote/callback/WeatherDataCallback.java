package weather.data.remote.callback;

import com.bstech.weatherlib.models.DailyForecast;
import com.bstech.weatherlib.models.HourlyForecast;
import com.bstech.weatherlib.models.LocationModel;

import java.util.List;

/** Results of the detail screens' WeatherLoader, on the main thread; empty lists on failure. */
public interface WeatherDataCallback {
    /**
     * Both loadNext24Hours and loadHoursOfDay report here, so the receiver cannot tell them apart
     * by method.
     */
    void onHourlyForecastsLoaded(List<HourlyForecast> hourlyForecasts, LocationModel location);

    /**
     * Only hours from today's local midnight onward.
     */
    void onPastHourlyForecastsLoaded(List<HourlyForecast> hourlyForecasts, LocationModel location);

    void onDailyForecastsLoaded(List<DailyForecast> dailyForecasts, LocationModel location);
}
