/*
 * Requests a location's current conditions, caching the answer per location through
 * WeatherDataUtils, and delivers the parsed result on the main thread to the callback registered
 * under the location's id.
 */
package lib.weather.data.loader;

import android.content.Context;

import com.bstech.weatherlib.models.LocationModel;

import lib.weather.data.callback.CallbackRegistry;
import lib.weather.data.callback.WeatherCallback;
import weatherlib.core.data.utils.WeatherDataUtils;

/** Current conditions of a location, cached in home_current.json or &lt;key&gt;_current.json. */
public class CurrentWeatherLoader {

    public static void load(Context context, LocationModel location) {
        String url = WeatherDataUtils.BASE_URL + "/currentconditions/v1/"
                + LocationLoader.keyPath(location) + "?details=true";
        WeatherDataUtils.request(url, WeatherDataUtils.cacheFile(context, location.getLocationKey(),
                location.getTabIndex(), "current"), WeatherDataUtils::parseCurrent, current -> {
            // The callback is looked up only when the answer arrives, so one unregistered
            // meanwhile is skipped; current is null when neither network nor cache gave a parsable
            // answer, or when the answer's array was empty.
            WeatherCallback callback = CallbackRegistry.getInstance().getCallback(location.getId());
            if (callback != null) callback.onCurrentWeatherLoaded(current, location);
        });
    }
}
