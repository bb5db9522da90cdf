/*
 * Holds the single callback that LocationSearch reports results to, shared through one instance;
 * setCallback replaces any previous one and clearCallback removes it, after which search results
 * are dropped.
 */
package weatherdata.location.search.events;

import weatherdata.location.search.tasks.LocationSearch;

/** Holds the one LocationSearch.Callback that search results go to. */
public class LocationSearchRegistry {
    private static final LocationSearchRegistry INSTANCE = new LocationSearchRegistry();
    private LocationSearch.Callback callback;

    public static LocationSearchRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void setCallback(LocationSearch.Callback callback) {
        this.callback = callback;
    }

    public synchronized void clearCallback() {
        callback = null;
    }

    public synchronized LocationSearch.Callback getCallback() {
        return callback;
    }
}
