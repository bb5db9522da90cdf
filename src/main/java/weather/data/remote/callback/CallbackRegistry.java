/*
 * Keeps one WeatherDataCallback per name in a map shared through a single instance; WeatherLoader
 * looks up its callback by location key, whereas the loaders of the other CallbackRegistry use the
 * location id. A second registration under a name replaces the first; lookups of unknown names
 * return null.
 */
package weather.data.remote.callback;

import java.util.HashMap;
import java.util.Map;

/** The WeatherDataCallback of each detail screen, registered under its location key. */
public class CallbackRegistry {
    private static final CallbackRegistry INSTANCE = new CallbackRegistry();
    private final Map<String, WeatherDataCallback> callbacks = new HashMap<>();

    public static CallbackRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(WeatherDataCallback callback, String name) {
        callbacks.put(name, callback);
    }

    public synchronized void unregister(String name) {
        callbacks.remove(name);
    }

    public synchronized WeatherDataCallback getCallback(String name) {
        return callbacks.get(name);
    }
}
