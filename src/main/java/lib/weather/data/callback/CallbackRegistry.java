/*
 * Keeps one WeatherCallback per name in a map shared through a single instance;
 * CurrentWeatherLoader and ForecastLoader look up the callback under a location's id when a result
 * arrives. Registering a name again replaces its callback, and a name with none gets nothing
 * delivered.
 */
package lib.weather.data.callback;

import java.util.HashMap;
import java.util.Map;

/** The WeatherCallback registered under each name; loaders report to the location's id. */
public class CallbackRegistry {
    private static final CallbackRegistry INSTANCE = new CallbackRegistry();
    private final Map<String, WeatherCallback> callbacks = new HashMap<>();

    public static CallbackRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(WeatherCallback callback, String name) {
        callbacks.put(name, callback);
    }

    public synchronized void unregister(String name) {
        callbacks.remove(name);
    }

    public synchronized WeatherCallback getCallback(String name) {
        return callbacks.get(name);
    }
}
